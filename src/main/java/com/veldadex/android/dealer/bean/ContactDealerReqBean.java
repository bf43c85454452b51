/*
 * Plain request object for contacting a dealer. The two constructors fill the form fields (name,
 * email, phone, question, plus a vehicle id or a dealer id), and the setters add request metadata
 * such as terminal type, device id, lead source and tokens afterwards. Only the metadata fields
 * have getters or setters in this class.
 */
package com.veldadex.android.dealer.bean;

public class ContactDealerReqBean {

    private String terminalType;
    private String deviceId;
    private String userToken;
    private String innerPvareaid;
    private String postcode;
    private String carSource;
    private String leadSource;
    private String leadSourceSub;
    private String token;
    private String id;
    private String dealerId;
    private String firstName;
    private String lastName;
    private String email;
    private String phone;
    private String question;
    /**
     * A separate field from userToken, with its own getter and setter. Setting one never changes
     * the other, so callers must set whichever key the receiving side reads.
     */
    private String user_token;

    /**
     * The six-argument form fills id and lastName and leaves dealerId null. Both constructors take
     * only Strings, so Java chooses between them purely by argument count (six here, five below).
     */
    public ContactDealerReqBean(String id, String firstName, String lastName, String email, String phone, String question) {
        this.id = id;
        this.firstName = firstName;
        this.lastName = lastName;
        this.email = email;
        this.phone = phone;
        this.question = question;
    }

    /**
     * The five-argument form fills dealerId and leaves id and lastName null. A caller that passes
     * a last name must use the six-argument constructor instead.
     */
    public ContactDealerReqBean(String dealerId, String firstName, String email, String phone, String question) {
        this.dealerId = dealerId;
        this.firstName = firstName;
        this.email = email;
        this.phone = phone;
        this.question = question;
    }

    public String getTerminalType() {
        return terminalType;
    }

    public void setTerminalType(String terminalType) {
        this.terminalType = terminalType;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getInnerPvareaid() {
        return innerPvareaid;
    }

    public void setInnerPvareaid(String innerPvareaid) {
        this.innerPvareaid = innerPvareaid;
    }

    public String getPostcode() {
        return postcode;
    }

    public void setPostcode(String postcode) {
        this.postcode = postcode;
    }

    public String getCarSource() {
        return carSource;
    }

    public void setCarSource(String carSource) {
        this.carSource = carSource;
    }

    public String getLeadSource() {
        return leadSource;
    }

    public void setLeadSource(String leadSource) {
        this.leadSource = leadSource;
    }

    public String getLeadSourceSub() {
        return leadSourceSub;
    }

    public void setLeadSourceSub(String leadSourceSub) {
        this.leadSourceSub = leadSourceSub;
    }

    public String getUserToken() {
        return userToken;
    }

    public void setUserToken(String userToken) {
        this.userToken = userToken;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getUser_token() {
        return user_token;
    }

    public void setUser_token(String user_token) {
        this.user_token = user_token;
    }
}
