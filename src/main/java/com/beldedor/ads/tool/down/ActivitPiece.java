package com.beldedor.ads.tool.down;

// The byte range one download thread still has to fetch; startPos advances as bytes arrive.
class ActivitPiece {
    long startPos;
    long endPos;
    int pieceindex;
}
