/*
 * A user profile as Gson reads it: JSON keys with the user prefix map onto shorter field names.
 * The token has no setter, so it changes only through parsing. Every other field has a setter, so
 * a screen can update one field in place and keep the rest.
 */
package com.zaltatro.android.itembank.data.bean;

import com.google.gson.annotations.SerializedName;

public class UserInfo {

    private String token;
    /**
     * The annotations fix the JSON keys, so renaming these Java fields does not change the format;
     * removing an annotation would make the field name the key.
     */
    @SerializedName("userName")
    private String name;
    @SerializedName("userEmail")
    private String email;
    @SerializedName("userPhone")
    private String phone;
    @SerializedName("userQQ")
    private String QQ;
    @SerializedName("userShenFen")
    private String cardNo;//身份证号
    @SerializedName("userAddress")
    private String address;
    @SerializedName("userPic")
    private String headerPic;

    public String getToken() {
        return token;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getQQ() {
        return QQ;
    }

    public void setQQ(String QQ) {
        this.QQ = QQ;
    }

    public String getCardNo() {
        return cardNo;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getHeaderPic() {
        return headerPic;
    }

    public void setHeaderPic(String headerPic) {
        this.headerPic = headerPic;
    }
}
