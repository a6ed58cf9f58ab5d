/*
 * Tracks a multi-piece download and saves its progress to a "<savePath>.tmp" file so the download
 * can resume. The constructor tries to reload an earlier record for the same URL. Callers then
 * allocate pieces, report received bytes per piece through onDownByte, and save the record. Each
 * report moves that piece's start forward and adds to the total, so a saved record holds only the
 * bytes each piece still needs.
 */
package com.beldedor.ads.tool.down;

import android.util.SparseArray;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public class PieceRecoard
{
	/**
	 * Pieces are keyed by piece index. The field stays null until allocPiece or a successful read.
	 */
	private SparseArray<ActivitPiece> spActivePieces;
	private long contentLength;
	private long receivedCount = 0;
	private String srcUrl;
	private String localTempRdPath;
	/**
	 * True only when the constructor reloaded a complete record written for the same URL.
	 */
	protected boolean rightRd;
	public PieceRecoard(String srcUrl, String savePath){
		this.srcUrl = srcUrl;
		this.localTempRdPath = savePath+".tmp";
		rightRd = readPieceRecorad(srcUrl);
	}
	
	void allocPiece(long start, long end, int pieceIndex){
		if(spActivePieces == null){
			spActivePieces = new SparseArray<ActivitPiece>();
		}
		ActivitPiece piece = new ActivitPiece();
		piece.startPos = start;
		piece.endPos = end;
		piece.pieceindex = pieceIndex;
		spActivePieces.append(pieceIndex, piece);
	}
	
	public void delRecoardFile() {
		try {
			File f = new File(localTempRdPath);
			if (f.exists()) {
				f.delete();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	long getContentLength(){
		return contentLength;
	}
	
	ActivitPiece getPieceAt(int position){
		return spActivePieces == null ? null : spActivePieces.get(position);
	}
	
	int getPieceCount(){
		return spActivePieces == null ? 0 : spActivePieces.size();
	}
	
	public long getReceivedSize(){
		return receivedCount;
	}
	
	boolean isSuccess(){
		// A zero content length never counts as success, even though nothing remains to be
		// received.
		return receivedCount > 0 && receivedCount == contentLength;
	}
	
	synchronized void onDownByte(long count, int index){
		// A report for an index that has no piece is ignored.
		ActivitPiece piece = spActivePieces.get(index);
		if(piece != null){
			upDateSize(piece, count);
		}
	}
	
	boolean readPieceRecorad(String srcUrl) {
		boolean res = false;
		DataInputStream fin = null;
		FileInputStream fis = null;
		try {
			rightRd = false;
			File f = new File(localTempRdPath);
			if (!f.exists()) {
				return false;
			}
			fis = new FileInputStream(f);
			fin = new DataInputStream(fis);
			// The file holds the URL as modified UTF, then the piece count, the received total and
			// the content length, then a start and end long for each piece.
			this.srcUrl = fin.readUTF();
			// the record belongs to another url: keep the new url and ignore the record
			if (!srcUrl.equals(this.srcUrl)) {
				this.srcUrl = srcUrl;
				return false;
			}
			int count = fin.readInt();
			receivedCount = fin.readLong();
			contentLength = fin.readLong();
			if (spActivePieces != null) {
				spActivePieces.clear();
			}
			spActivePieces = new SparseArray<ActivitPiece>();

			// Reloaded pieces are keyed 0 to count-1 in file order, whatever index they had
			// before.
			for (int i = 0; i < count; i++) {
				ActivitPiece piece = new ActivitPiece();

				piece.startPos = fin.readLong();
				piece.endPos = fin.readLong();
				piece.pieceindex = i;
				spActivePieces.append(i, piece);
			}
			res = true;
		} catch (Exception e) {
			e.printStackTrace();
			// A truncated or unreadable record is deleted so the next attempt starts from nothing.
			delRecoardFile();
		} finally {
			if (fin != null) {
				try {
					fin.close();
				} catch (Exception e2) {
				}
			}
			if (fis != null) {
				try {
					fis.close();
				} catch (Exception e2) {
				}
			}
		}
		return res;
	}
	
	boolean savePieceRecoard(){
		
		FileOutputStream fos = null;
		DataOutputStream dout = null;
		try{
			File f = new File(localTempRdPath);
			if(!f.getParentFile().exists()){
				f.getParentFile().mkdirs();
			}
			
			 fos = new FileOutputStream(f);
			 dout = new DataOutputStream(fos);
			int count = spActivePieces.size();
			dout.writeUTF(srcUrl);
			dout.writeInt(count);
			dout.writeLong(receivedCount);
			dout.writeLong(contentLength);
			for(int i = 0; i < count; i++){
				 // This reads by key, so it relies on the pieces being keyed 0 to count-1.
				 ActivitPiece piece = spActivePieces.get(i);
				dout.writeLong(piece.startPos);
				dout.writeLong(piece.endPos);
			}
			dout.close();
			return true;
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			if(dout != null){
				try {
					dout.close();
				} catch (Exception e2) {
				}
			}
			if(fos != null){
				try {
					fos.close();
				} catch (Exception e2) {
				}
			}
		}
		return false;
	}
	
	void setContentLength(long length){
		contentLength = length; 
	}
	
	void upDateSize(ActivitPiece piece, long more){
		// The start moves past bytes already written. For example, a piece spanning 0..999 that
		// has received 300 bytes resumes from 300.
		piece.startPos += more;
		receivedCount += more;
	}
}
