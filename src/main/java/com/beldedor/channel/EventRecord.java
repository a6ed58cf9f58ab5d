/*
 * Mutable holder for one event's id, type, date, key, value, time and two network values, filled
 * through setters after the no-argument constructor; dataLength is the only method that computes
 * anything from them.
 */
package com.beldedor.channel;

public class EventRecord {
    private int id;
    private int eventType;
    private long date;
    private String key;
    private String value;
    private long time;

    private int net;
    private int eventNet;

    public EventRecord(){
    }

    /**
     * Counts the characters of key and value together, treating a null one as zero; for example,
     * key "ab" with value null gives 2, and both null gives 0.
     */
    public int dataLength(){
        int len = 0;
        if(key != null) len += key.length();
        if(value != null) len += value.length();
        return len;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public int getId() {
        return id;
    }

    public void setEventType(int eventType) {
        this.eventType = eventType;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public long getDate() {
        return date;
    }

    public void setNet(int net) {
        this.net = net;
    }

    public String getKey() {
        return key;
    }

    public void setEventNet(int eventNet) {
        this.eventNet = eventNet;
    }

    public String getValue() {
        return value;
    }

    public int getEventType() {
        return eventType;
    }

    public int getEventNet() {
        return eventNet;
    }

    public void setValue(String value) {
        this.value = value;
    }


}
