/*
 * Plain holder of one waiting host's list data, with a getter and a setter for each field and no
 * logic.
 */
package com.mm.michat.liveroom.model;

/**
 * A host waiting for a video chat, as the audience view lists and plays it. push_url is the play
 * URL (Base64 in the server's list); urlValid is false once the stream is gone.
 */
public class LiveTakeTwoEntity {
    /**
     * Field names are spelled the same as the keys of the server list shown on
     * LiveTakeTwoUserListJson.
     */
    private String userid;
    private String nickname;
    private String age;
    private String headpho;
    /**
     * Age and price are held as strings, not numbers.
     */
    private String price;
    private String memosound;
    private String push_url;
    /**
     * Has no key in the server list, so it stays false until setUrlValid is called.
     */
    private boolean urlValid;

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getHeadpho() {
        return headpho;
    }

    public void setHeadpho(String headpho) {
        this.headpho = headpho;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getMemosound() {
        return memosound;
    }

    public void setMemosound(String memosound) {
        this.memosound = memosound;
    }

    public String getPush_url() {
        return push_url;
    }

    public void setPush_url(String push_url) {
        this.push_url = push_url;
    }

    public boolean getUrlValid() {
        return urlValid;
    }

    public void setUrlValid(boolean urlValid) {
        this.urlValid = urlValid;
    }
}
