/*
 * Fetches one video card for a single-card widget. setup stores the card type, widget params and
 * source tag; load then asks CardRepository for cards and hands the first one to the caller's
 * callback as a SingleCardItem. The requesting flag drops overlapping loads until the current one
 * finishes. Alongside the callback, the listener in params hears of the request start, then
 * success with one field map per card, or failure with the request id when known.
 */
package unnamed;

import androidx.annotation.Nullable;

import com.bytedance.sdk.dp.DPWidgetVideoSingleCardParams;
import com.bytedance.sdk.dp.IDPWidgetFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class VideoSingleCardPresenter {
    /**
     * Set before the repository call and cleared in both result paths. A load made in between
     * returns without ever calling its callback.
     */
    private boolean requesting = false;
    /**
     * 0 selects type "video_pop"; any other value selects "video_single_card".
     */
    private int cardType = 0;
    private DPWidgetVideoSingleCardParams params;

    private String sourceTag;

    private void requestCards(final boolean reload, final IDPWidgetFactory.Callback callback) {
        if (callback == null) {
            com.bytedance.sdk.dp.proguard.by.u1fbb.ᆀ("VideoSingleCardPresenter", "VideoSingleCardPresenter IDPWidgetFactory.Callback is null");
            return;
        }

        if (params == null) {
            // Code -2 is reported when load runs before setup has supplied params.
            callback.onError(-2, ErrorCodes.getMessage(-2));
            return;
        }

        if (requesting) {
            return;
        }

        requesting = true;

        if (params != null && params.mListener != null) {
            params.mListener.onDPRequestStart(null);
            com.bytedance.sdk.dp.proguard.by.u1fbb.ᆀ("VideoSingleCardPresenter", "onDPRequestStart");
        }

        final String type = cardType == 0 ? "video_pop" : "video_single_card";
        CardRepository repository = CardRepository.getInstance();
        // The shared request object is filled with the type, source tag, scene and cover size
        // before each request.
        CardRequestParams requestParams = CardRequestParams.getInstance();
        requestParams.setType(type);
        requestParams.setSourceTag(sourceTag);
        requestParams.setScene(params.mScene);
        requestParams.setCoverWidth(params.mCoverWidth);
        requestParams.setCoverHeight(params.mCoverHeight);
        repository.request(new RequestCallback<CardResponse>() {
            @Override
            public void onError(int code, String msg, @Nullable CardResponse response) {
                com.bytedance.sdk.dp.proguard.by.u1fbb.ᆀ("VideoSingleCardPresenter", "video single card error: " + code + ", " + msg);
                // The flag is cleared before the callback runs, so the callback may start another
                // load.
                requesting = false;
                callback.onError(code, msg);
                notifyRequestFail(code, msg, response);
            }

            @Override
            public void onSuccess(CardResponse data) {
                // A null response or null card list becomes an empty list, so the single size
                // check below covers every no-card case.
                List<CardItem> items = data == null || data.getCards() == null ? new ArrayList<CardItem>() : data.getCards();
                com.bytedance.sdk.dp.proguard.by.u1fbb.ᆀ("VideoSingleCardPresenter", "video single card response: " + items.size());
                if (items.size() == 0) {
                    // 无视频时，报错提示
                    requesting = false;
                    // With no cards, the callback gets code -3 and the listener is not told of
                    // success or failure.
                    callback.onError(-3, ErrorCodes.getMessage(-3));
                    return;
                }
                requesting = false;
                // Only the first card is shown, even when more come back.
                callback.onSuccess(new SingleCardItem(cardType, items.get(0), params, sourceTag));
                notifyRequestSuccess(data);
            }
        }, requestParams, null);
    }

    private void notifyRequestFail(int code, String msg, CardResponse response) {
        if (params != null && params.mListener != null) {
            // Without a response, the listener gets a null map; otherwise it gets a map holding
            // only req_id.
            if (response == null) {
                params.mListener.onDPRequestFail(code, msg, null);
                com.bytedance.sdk.dp.proguard.by.u1fbb.ᆀ("VideoSingleCardPresenter", "onDPRequestFail: code = " + code + ", msg = " + msg);
            } else {
                Map<String, Object> map = new HashMap<>();
                map.put("req_id", response.getRequestId());
                params.mListener.onDPRequestFail(code, msg, map);
                com.bytedance.sdk.dp.proguard.by.u1fbb.ᆀ("VideoSingleCardPresenter", "onDPRequestFail: code = " + code + ", msg = " + msg + ", map = " + map.toString());
            }
        }
    }

    private void notifyRequestSuccess(CardResponse response) {
        if (params != null && params.mListener != null) {
            if (response == null) {
                params.mListener.onDPRequestFail(-3, ErrorCodes.getMessage(-3), null);
                com.bytedance.sdk.dp.proguard.by.u1fbb.ᆀ("VideoSingleCardPresenter", "onDPRequestFail: code = -3, msg = " + ErrorCodes.getMessage(-3));
                return;
            }

            List<CardItem> data = response.getCards();
            if (data == null || data.isEmpty()) {
                params.mListener.onDPRequestFail(-3, ErrorCodes.getMessage(-3), null);
                com.bytedance.sdk.dp.proguard.by.u1fbb.ᆀ("VideoSingleCardPresenter", "onDPRequestFail: code = -3, msg = " + ErrorCodes.getMessage(-3));
                return;
            }

            // One map per card, each repeating the response's req_id.
            List<Map<String, Object>> maps = new ArrayList<>();
            Map<String, Object> map = new HashMap<>();
            for (CardItem item : data) {
                map.put("req_id", response.getRequestId());
                map.put("group_id", item.getGroupId());
                map.put("title", item.getTitle());
                map.put("video_duration", item.getVideoDuration());
                map.put("video_size", item.getVideoSize());
                map.put("category", item.getCategory());

                if (item.getAuthor() != null) {
                    // author_name is left out when a card has no author.
                    map.put("author_name", item.getAuthor().getName());
                }
                map.put("content_type", item.getContentType());
                map.put("is_stick", item.isStick());
                map.put("cover_list", item.getCoverList());
                maps.add(map);
                // A fresh map is made for each card; reusing one would make every list entry the
                // same object, holding the last card's values.
                map = new HashMap<>();
            }
            params.mListener.onDPRequestSuccess(maps);

            // Each map is logged only after the listener has received the whole list.
            for (int i = 0; i < maps.size(); i++) {
                com.bytedance.sdk.dp.proguard.by.u1fbb.ᆀ("VideoSingleCardPresenter", "onDPRequestSuccess i = " + i + ", map = " + maps.get(i).toString());
            }
        }
    }

    /**
     * Must be called before load(), because requestCards reads params and sourceTag; without it
     * load() reports error -2.
     */
    public void setup(int cardType, DPWidgetVideoSingleCardParams params, String sourceTag) {
        this.cardType = cardType;
        this.params = params;
        this.sourceTag = sourceTag;
    }

    public void load(final IDPWidgetFactory.Callback callback) {
        // Every load passes reload as true.
        requestCards(true, callback);
    }
}
