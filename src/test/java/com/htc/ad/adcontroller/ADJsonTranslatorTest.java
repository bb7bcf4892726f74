/*
 * Feeds JSON ad responses to ADJsonTranslator and checks the parsed result: error type, ad count,
 * media URLs, skip time and trackers. The trackers include macro substitution in tracker URLs and
 * percentage trackers built from quartile and percentage events. Fixtures use single quotes, which
 * translate() turns into double quotes before parsing. The second test covers a missing top-level
 * list, an empty list, an ad dropped for a missing video URL and a malformed click tracker.
 */
package com.htc.ad.adcontroller;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The ad server's response as the controller gets it: ads, their media and their trackers. */
@RunWith(RobolectricTestRunner.class)
public class ADJsonTranslatorTest {

    /**
     * A video ad 15 s long and skippable after 5 s, whose start tracker carries the OS, MAC and
     * client-id macros and whose percentage tracker has a fractional value.
     */
    private static final String VIDEO_AD = "{'id':'v1','ad_type':'video','title':'Sea',"
            + "'creative':{'video':{'url':'http://cdn.example/v1.mp4','time':15,'skip':5,"
            + "'cover':{'url':'http://cdn.example/v1.jpg'}}},"
            + "'trackers':{'video':["
            + "{'event':'start','urls':['http://t.example/s?os={{OS}}&mac={{MAC}}&cid={{CLIENT_ID}}']},"
            + "{'event':'complete','urls':['http://t.example/c']},"
            + "{'event':'mute','urls':['http://t.example/m']},"
            + "{'event':'firstQuartile','urls':['http://t.example/q1']},"
            + "{'event':'percentage','value':33.9,'urls':['http://t.example/p']}]}}";

    /**
     * An image placement ad whose impression trackers use start and end events and whose click
     * tracker holds a urls list.
     */
    private static final String PLACEMENT_AD = "{'id':'p1','ad_type':'2d_placement',"
            + "'creative':{'image':{'url':'http://cdn.example/p1.png','w':640,'h':360}},"
            + "'trackers':{'impression':[{'event':'start','urls':['http://t.example/is']},"
            + "{'event':'end','urls':['http://t.example/ie']}],"
            + "'click':{'urls':['http://t.example/k']}}}";

    private static ADTranslateResult translate(String json) {
        ADJsonTranslator translator = new ADJsonTranslator(RuntimeEnvironment.getApplication());
        // These fill the {{MAC}} and {{CLIENT_ID}} macros that are checked in the start tracker
        // URL.
        translator.setMacAddress("02:00:00:00:00:00");
        translator.setClientId("c42");
        // Every single quote becomes a double quote, so fixture values cannot contain apostrophes.
        return translator.parseAdResponse(json.replace('\'', '"'));
    }

    @Test
    public void translatesTheAdsWithTheirMediaAndTrackers() {
        ADTranslateResult result = translate("{'ad_items':[" + VIDEO_AD + "," + PLACEMENT_AD + "]}");
        assertEquals(ADFetcherErrorType.ADFETCHER_ERROR_TYPE_OK, result.getErrorType());
        assertEquals(2, result.getAdCount());

        AD video = (AD) result.getAds().get(0);
        assertEquals("v1", video.getID());
        assertEquals(ADType.AD_TYPE_VIDEO, video.getADType());
        assertEquals("http://cdn.example/v1.mp4", video.getVideo().getURL());
        assertEquals("http://cdn.example/v1.jpg", video.getVideo().getCover().getURL());
        assertEquals(5f, video.getVideo().getSkipTime(), 0f);
        VideoADTracker tracker = video.getVideoADTracker();
        // {{OS}} is replaced by 0, while MAC and client id come from translate().
        assertEquals("http://t.example/s?os=0&mac=02:00:00:00:00:00&cid=c42", tracker.getStartedTracker().getURL(0));
        assertEquals("http://t.example/c", tracker.getCompletedTracker().getURL(0));
        // mute, not being start or complete, lands in the action trackers at index 0.
        assertEquals("mute", tracker.getActionTracker(0).getActionName());
        // Index 0 comes from firstQuartile as 25; index 1 is the value 33.9 truncated to 33.
        assertEquals(25, tracker.getPercentageTracker(0).getPercentage());
        assertEquals(33, tracker.getPercentageTracker(1).getPercentage());

        AD placement = (AD) result.getAds().get(1);
        assertEquals(ADType.AD_TYPE_PLACEMENT, placement.getADType());
        assertEquals("http://cdn.example/p1.png", placement.getImage().getURL());
        assertEquals("http://t.example/is", placement.getImpressionTracker().getStartedTracker().getURL(0));
        assertEquals("http://t.example/ie", placement.getImpressionTracker().getCompletedTracker().getURL(0));
        assertEquals("http://t.example/k", placement.getClickTracker().getURL(0));
    }

    @Test
    public void missingOrBrokenPartsFailOrDropTheAd() {
        // A response without an ad_items key fails, while an empty ad_items list means no ad
        // rather than failure.
        assertEquals(ADFetcherErrorType.ADFETCHER_ERROR_TYPE_FAILED, translate("{'ads':[]}").getErrorType());
        assertEquals(ADFetcherErrorType.ADFETCHER_ERROR_TYPE_NOAD, translate("{'ad_items':[]}").getErrorType());

        // A video ad without its video URL is dropped; the rest of the response still counts.
        ADTranslateResult dropped = translate("{'ad_items':["
                + VIDEO_AD.replace("'url':'http://cdn.example/v1.mp4',", "") + "," + PLACEMENT_AD + "]}");
        assertEquals(ADFetcherErrorType.ADFETCHER_ERROR_TYPE_OK, dropped.getErrorType());
        assertEquals(1, dropped.getAdCount());
        // With v1 dropped, p1 moves to index 0.
        assertEquals("p1", ((AD) dropped.getAds().get(0)).getID());

        // A click tracker without its URL list is malformed and fails the whole response.
        assertEquals(ADFetcherErrorType.ADFETCHER_ERROR_TYPE_FAILED, translate("{'ad_items':["
                + PLACEMENT_AD.replace("'urls':['http://t.example/k']", "'url':'http://t.example/k'") + "]}")
                .getErrorType());
    }
}
