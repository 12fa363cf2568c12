/*
 * The store server's user info as the account centre reads it (Gson): the user row and the list of
 * account-centre items, each with its set-up status (0 = not set up yet).
 */
package com.obtarel.store.dstore.auth.model;

import java.util.List;

public class AccountResult {

    private UserInfo userInfo;
    private List<Item> itemList;

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public List<Item> getItemList() {
        return itemList;
    }

    public void setItemList(List<Item> itemList) {
        this.itemList = itemList;
    }

    /**
     * The item with this code, or null when the list has none.
     */
    public Item findItem(String itemCode) {
        if (itemList != null) {
            for (Item item : itemList) {
                if (itemCode.equals(item.getItemCode())) {
                    return item;
                }
            }
        }
        return null;
    }

    public static class UserInfo {
        private String userId;
        private boolean visible;

        public String getUserId() {
            return userId;
        }

        public boolean getVisible() {
            return visible;
        }
    }

    public static class Item {
        private String itemCode;
        private int status;

        public String getItemCode() {
            return itemCode;
        }

        public void setItemCode(String itemCode) {
            this.itemCode = itemCode;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }
    }
}
