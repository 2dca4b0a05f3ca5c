/*
 * Carries one customer's profile as private strings: id, name, mobile, password, address, email
 * and date of birth, each with a plain getter and setter. SignUpActivity sets every field except
 * id and reads them back in doInBackground to build the JSON it posts.
 */
package net.zenvenex.janani.janani;

public class Users {

    private String id;
    private String name;
    private String mobile;
    private String password;
    private String address;
    private String email;
    /**
     * The date of birth is kept as the text the date picker writes, day-month-year without
     * padding, such as 2-3-1995.
     */
    private String dob;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getDob() {
        return dob;
    }

    public void setDob(String dob) {
        this.dob = dob;
    }
}
