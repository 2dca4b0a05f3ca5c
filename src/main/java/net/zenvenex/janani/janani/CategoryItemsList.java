/*
 * Serializable data holder for one product, so that lists of items can travel inside Bundle extras
 * between activities. Every catalogue field is a plain string with a getter and setter, and
 * consumers parse the price themselves. A separate cart quantity and a selection flag are kept
 * alongside. The cart multiplies the quantity by the parsed price to get each line's amount.
 */
package net.zenvenex.janani.janani;

import java.io.Serializable;

public class CategoryItemsList  implements Serializable {

    private  String id;
    private  String category;
    private  String product_name;
    private  String product_code;
    private  String description;
    private  String price;
    private  String image;
    private  String status;
    private  String category_type;
    private  String fav_id;
    private  String astatus;
    private  String avstatus;
    private  String ac;
    private  String fav;
    /**
     * Cart count for this product; it starts at 0, meaning the product is not in the cart.
     */
    private int mQuantity = 0;
    private boolean isSelected;






    public CategoryItemsList() {

    }


    /**
     * Adds one unit with no upper bound.
     */
    public void addToQuantity() {
        this.mQuantity++;
    }

    /**
     * Removes one unit but never goes below zero, so calling it at zero has no effect.
     */
    public void removeFromQuantity() {
        if (this.mQuantity > 0) {
            this.mQuantity--;
        }
    }
    public String getAc() {
        return this.ac;
    }

    public String getAstatus() {
        return this.astatus;
    }

    public String getAvstatus() {
        return this.avstatus;
    }

    public String getCategory() {
        return this.category;
    }

    public String getCategory_type() {
        return this.category_type;
    }

    public String getDescription() {
        return this.description;
    }

    public String getFav() {
        return this.fav;
    }

    public String getFav_id() {
        return this.fav_id;
    }

    public String getId() {
        return this.id;
    }

    public String getImage() {
        return this.image;
    }



    public String getPrice() {
        return this.price;
    }

    public String getProduct_code() {
        return this.product_code;
    }

    public String getProduct_name() {
        return this.product_name;
    }

    public String getStatus() {
        return this.status;
    }



    public void setAc(String ac) {
        this.ac = ac;
    }

    public void setAstatus(String astatus) {
        this.astatus = astatus;
    }

    public void setAvstatus(String avstatus) {
        this.avstatus = avstatus;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setCategory_type(String category_type) {
        this.category_type = category_type;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setFav(String fav) {
        this.fav = fav;
    }

    public void setFav_id(String fav_id) {
        this.fav_id = fav_id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setImage(String image) {
        this.image = image;
    }



    public void setPrice(String price) {
        this.price = price;
    }

    public void setProduct_code(String product_code) {
        this.product_code = product_code;
    }

    public void setProduct_name(String product_name) {
        this.product_name = product_name;
    }

    public void setStatus(String status) {
        this.status = status;
    }
    public int getmQuantity() {
        return this.mQuantity;
    }

    /**
     * Sets the count directly, bypassing the floor at zero that removeFromQuantity keeps.
     */
    public void setmQuantity(int mQuantity) {
        this.mQuantity = mQuantity;
    }
    /**
     * Independent of the quantity: changing one never changes the other.
     */
    public void setSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    public boolean isSelected() {
        return isSelected;
    }
}
