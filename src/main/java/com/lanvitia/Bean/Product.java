/*
 * Models a three-level menu in which a Product owns SubCategory objects and each SubCategory owns
 * ItemList services. Both upper levels carry a header open flag that can be toggled after
 * construction. Each service carries favourite and selected flags, and every other field is set
 * once in its constructor. The lists passed in are stored as given, so edits made by whoever built
 * them show up here, and the reverse.
 */
package com.lanvitia.Bean;

import java.util.ArrayList;

/**
 * A service category with its subcategories, each holding its services. Lists are kept by
 * reference.
 */
public class Product {

    String pName, imgUrl;
    ArrayList<SubCategory> mSubCategoryList;
    /**
     * Whether the category header is open; it is the only Product field with a setter.
     */
    boolean mainHeaderOpen;

    public Product(String pName, String imgUrl, ArrayList<SubCategory> subCategories, boolean mainHeaderOpen) {
        this.pName = pName;
        this.imgUrl = imgUrl;
        // getmSubCategoryList hands back this same list object, so an adapter that edits it edits
        // the product.
        this.mSubCategoryList = subCategories;
        this.mainHeaderOpen = mainHeaderOpen;
    }

    public String getpName() {
        return pName;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public ArrayList<SubCategory> getmSubCategoryList() {
        return mSubCategoryList;
    }

    public boolean isMainHeaderOpen() {
        return mainHeaderOpen;
    }

    public void setIsMainHeaderOpen(boolean mainHeaderOpen) {
        this.mainHeaderOpen = mainHeaderOpen;
    }

    /**
     * Static nested, so it can be built without a Product instance, and a subcategory holds no
     * link back to its category.
     */
    public static class SubCategory {

        String pSubCatName;
        ArrayList<ItemList> mItemListArray;
        /**
         * Open state of this subcategory's header, kept apart from the parent's mainHeaderOpen.
         */
        boolean subCatHeader;

        public SubCategory(String pSubCatName, ArrayList<ItemList> items, boolean subCatHeader) {
            this.pSubCatName = pSubCatName;
            this.mItemListArray = items;
            this.subCatHeader = subCatHeader;
        }

        public String getpSubCatName() {
            return pSubCatName;
        }

        public ArrayList<ItemList> getmItemListArray() {
            return mItemListArray;
        }

        public boolean isSubCatHeader() {
            return subCatHeader;
        }

        public void setSubCatHeader(boolean subCatHeader) {
            this.subCatHeader = subCatHeader;
        }

        /**
         * One service. servicePosition is its "i,j,k" place in the category list.
         */
        public static class ItemList {

            /**
             * Prices, duration, currency and the consultation flag are all kept as the strings
             * received, with no parsing or unit check here.
             */
            String itemName, itemPrice, itemId, itemDuration, servicePosition, serviceGender, slm_price, slm_member_price, sr_currency, sr_onConsultation;
            boolean favourite;
            /**
             * Starts false for every new service; unlike favourite it is not a constructor
             * argument, so only setServiceSelected changes it.
             */
            boolean serviceSelected = false;

            public ItemList(String itemName, String itemPrice, String itemId, String itemDuration, boolean favourite, String servicePosition, String serviceGender, String slm_price, String slm_member_price, String sr_currency, String sr_onConsultation) {
                this.itemName = itemName;
                this.itemPrice = itemPrice;
                this.itemId = itemId;
                this.itemDuration = itemDuration;
                // Favourite is the fifth of eleven positional constructor arguments, between
                // duration and position; swapping two adjacent string arguments still compiles but
                // stores the values in the wrong fields.
                this.favourite = favourite;
                this.servicePosition = servicePosition;
                this.serviceGender = serviceGender;
                this.slm_price = slm_price;
                this.slm_member_price = slm_member_price;
                this.sr_currency = sr_currency;
                this.sr_onConsultation = sr_onConsultation;
            }

            public String getItemName() {
                return itemName;
            }

            public String getItemPrice() {
                return itemPrice;
            }

            public String getItemId() {
                return itemId;
            }

            public String getItemDuration() {
                return itemDuration;
            }

            public String getServicePosition() {
                return servicePosition;
            }

            public String getServiceGender() {
                return serviceGender;
            }

            public String getSlm_price() {
                return slm_price;
            }

            public String getSlm_member_price() {
                return slm_member_price;
            }

            public String getSr_currency() {
                return sr_currency;
            }

            public String getSr_onConsultation() {
                return sr_onConsultation;
            }

            public boolean isFavourite() {
                return favourite;
            }

            public void setFavourite(boolean favourite) {
                this.favourite = favourite;
            }

            public boolean isServiceSelected() {
                return serviceSelected;
            }

            public void setServiceSelected(boolean serviceSelected) {
                this.serviceSelected = serviceSelected;
            }
        }
    }
}
