// Stand-in for the AppCoins (Catappult) billing SDK, which is not served: the products a query asks for.
package com.appcoins.sdk.billing;

import java.util.List;

public class SkuDetailsParams {
    private String itemType;
    private List<String> moreItemSkus;

    public void setItemType(String itemType) {
        this.itemType = itemType;
    }

    public String getItemType() {
        return itemType;
    }

    public void setMoreItemSkus(List<String> moreItemSkus) {
        this.moreItemSkus = moreItemSkus;
    }

    public List<String> getMoreItemSkus() {
        return moreItemSkus;
    }
}
