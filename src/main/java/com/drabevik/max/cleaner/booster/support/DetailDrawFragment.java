/*
 * Loads the related news for one detail item and passes them to the attached page. setItem
 * supplies the item, attach and detach set the page, and loadRelated sends the request.
 */
package com.drabevik.max.cleaner.booster.support;

import java.util.List;

/**
 * The controller of a video detail page: loads the related news of its item and hands them to the
 * page.
 */
public class DetailDrawFragment implements FragmentController {
    public DetailParams detailParams;
    public DetailVideoContract page;

    public void setItem(DetailParams detailParams) {
        this.detailParams = detailParams;
    }

    @Override
    public void attach(BaseFragment page) {
        // A page that does not implement DetailVideoContract is not kept, so results from loading
        // go nowhere.
        this.page = page instanceof DetailVideoContract ? (DetailVideoContract) page : null;
    }

    @Override
    public void detach() {
        page = null;
    }

    public void loadRelated() {
        // Without an item there is no group id to ask about, so nothing is requested.
        if (detailParams == null || detailParams.newsItem == null) {
            return;
        }
        NewsApi.getInstance().requestRelated(detailParams.category, detailParams.newsItem.getGroupId(), new ApiCallback<List<FeedItem>>() {
            @Override
            public void onFailure(int code, String message, List<FeedItem> response) {
                // On failure the result is only logged, and the page is not told.
                DebugLog.e("DetailDrawFragment", "related news: " + code + ", " + message);
            }

            @Override
            public void onSuccess(List<FeedItem> response) {
                // The result is dropped if the page was detached before the response arrived.
                if (page != null) {
                    page.onListLoaded(response);
                }
            }
        });
    }
}
