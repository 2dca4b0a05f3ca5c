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
    private int mQuantity = 0;
    private boolean isSelected;






    public CategoryItemsList() {

    }


    public void addToQuantity() {
        this.mQuantity++;
    }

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



    public void setAc(String str) {
        this.ac = str;
    }

    public void setAstatus(String str) {
        this.astatus = str;
    }

    public void setAvstatus(String str) {
        this.avstatus = str;
    }

    public void setCategory(String str) {
        this.category = str;
    }

    public void setCategory_type(String str) {
        this.category_type = str;
    }

    public void setDescription(String str) {
        this.description = str;
    }

    public void setFav(String str) {
        this.fav = str;
    }

    public void setFav_id(String str) {
        this.fav_id = str;
    }

    public void setId(String str) {
        this.id = str;
    }

    public void setImage(String str) {
        this.image = str;
    }



    public void setPrice(String str) {
        this.price = str;
    }

    public void setProduct_code(String str) {
        this.product_code = str;
    }

    public void setProduct_name(String str) {
        this.product_name = str;
    }

    public void setStatus(String str) {
        this.status = str;
    }
    public int getmQuantity() {
        return this.mQuantity;
    }

    public void setmQuantity(int mQuantity) {
        this.mQuantity = mQuantity;
    }
    public void setSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    public boolean isSelected() {
        return isSelected;
    }
}
