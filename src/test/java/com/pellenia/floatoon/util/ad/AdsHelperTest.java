/*
 * Tests how AdsHelper chooses between AdmobImpl and UnityImpl, and how CountryChecker looks up the
 * country. The lookup is pointed at an HttpServer on a free local port through the
 * COUNTRY_URL_PROPERTY system property. Before each test the server answers 200 with code DE and
 * the default time zone is Europe/Berlin. Tests change status and answer to vary the reply, and
 * the After method stops the server and restores the property and the zone. Rewarded and
 * interstitial ads that never load are checked for the callbacks they make.
 */
package com.pellenia.floatoon.util.ad;

import static com.pellenia.floatoon.TestSupport.idle;
import static com.pellenia.floatoon.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.pellenia.floatoon.activity.MainActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Ads through their stand-ins, and the country lookup against a lookup server on this machine.
 */
@RunWith(RobolectricTestRunner.class)
public class AdsHelperTest {
    /**
     * Saved so the After method can restore the default zone that the tests replace.
     */
    private final TimeZone timeZone = TimeZone.getDefault();
    private HttpServer server;
    private int status;
    private String answer;
    private MainActivity activity;

    @Before
    public void startLookupServer() throws IOException {
        // Port 0 lets the system pick a free port, which is then read back for the lookup URL.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/json", exchange -> {
            // answer and status are read per request, so changes made in a test apply to the next
            // lookup.
            byte[] body = answer.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(status, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        // This must be set before any lookup so CountryChecker calls this server.
        System.setProperty(CountryChecker.COUNTRY_URL_PROPERTY, "http://127.0.0.1:" + server.getAddress().getPort() + "/json");
        status = 200;
        answer = "{\"countryCode\":\"DE\"}";
        // A non-Russian zone makes init rely on the country lookup.
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Berlin"));
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @After
    public void stopLookupServer() {
        server.stop(0);
        System.clearProperty(CountryChecker.COUNTRY_URL_PROPERTY);
        TimeZone.setDefault(timeZone);
    }

    private static String lookUp() throws InterruptedException {
        // A one-slot queue carries the result from the lookup's thread to the test thread.
        BlockingQueue<List<String>> answers = new ArrayBlockingQueue<>(1);
        CountryChecker.checkCountry(countryCode -> {
            // The code is wrapped in a list because a BlockingQueue rejects null elements, and a
            // failed lookup reports null.
            List<String> answerList = new ArrayList<>();
            answerList.add(countryCode);
            answers.add(answerList);
        });
        // This waits up to 10 seconds. With no answer, poll returns null and the test fails here.
        return answers.poll(10, TimeUnit.SECONDS).get(0);
    }

    @Test
    public void initKeepsAdmobOutsideRussiaAndSwitchesToUnityWhenTheLookupSaysRu() throws InterruptedException {
        AdsHelper.init(activity, activity);
        // The sleep lets the background lookup finish, and idle then runs anything it posted to
        // the main thread.
        Thread.sleep(200);
        idle(10);
        assertTrue(AdsHelper.getInstance() instanceof AdmobImpl);
        assertFalse(AdsHelper.getInstance().isRussia());

        answer = "{\"countryCode\":\"RU\"}";
        // An RU answer switches the instance to UnityImpl once the lookup completes, so the test
        // waits for it.
        AdsHelper.init(activity, activity);
        waitFor(() -> AdsHelper.getInstance() instanceof UnityImpl);
        assertTrue(AdsHelper.getInstance() instanceof UnityImpl);
        assertTrue(AdsHelper.getInstance().isRussia());
    }

    @Test
    public void aRussianTimeZonePicksUnityAtOnce() {
        // A Russian time zone selects UnityImpl synchronously, without waiting for the lookup.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Novosibirsk"));
        AdsHelper.init(activity, activity);
        assertTrue(AdsHelper.getInstance() instanceof UnityImpl);
    }

    @Test
    public void theLookupAnswersTheCodeOrNullOnAnyFailure() throws InterruptedException {
        assertEquals("DE", lookUp());
        // A missing countryCode, a body that is not JSON, a 503 status and a stopped server all
        // make the lookup report null.
        answer = "{\"country\":\"Germany\"}";
        assertNull(lookUp());
        answer = "not json";
        assertNull(lookUp());
        status = 503;
        answer = "{\"countryCode\":\"DE\"}";
        assertNull(lookUp());
        server.stop(0);
        assertNull(lookUp());
    }

    @Test
    public void aRewardedAdThatNeverFillsReportsTheFailureToTheLastRequest() {
        List<String> first = new ArrayList<>(), second = new ArrayList<>();
        AdmobImpl admob = new AdmobImpl();
        // A second request made while the first is still loading leaves the first callback silent.
        // The second gets notReady, then loadFailed.
        admob.showRewardedAd(activity, recorder(first));
        admob.showRewardedAd(activity, recorder(second));
        idle(10);
        assertEquals(List.of(), first);
        assertEquals(List.of("notReady", "loadFailed"), second);
        assertFalse(admob.isRewardedAd());

        List<String> unity = new ArrayList<>();
        UnityImpl unityAds = new UnityImpl();
        // UnityImpl reports only loadFailed when no ad fills.
        unityAds.showRewardedAd(activity, recorder(unity));
        idle(10);
        assertEquals(List.of("loadFailed"), unity);
        assertFalse(unityAds.isRewardedAd());
    }

    @Test
    public void interstitialsThatNeverFillAreNotShown() {
        List<String> closed = new ArrayList<>();
        // Both implementations are checked the same way. An ad that never loaded is not shown, so
        // the close callback never runs.
        for (AdsHelper ads : new AdsHelper[]{new AdmobImpl(), new UnityImpl()}) {
            ads.loadInterstitialAd(activity);
            idle(10);
            assertFalse(ads.isInterstitialAd());
            ads.showInterstitialAd(activity, () -> closed.add("closed"));
            idle(10);
        }
        assertEquals(List.of(), closed);
    }

    private static AdsHelper.RewardedAdCallback recorder(List<String> calls) {
        return new AdsHelper.RewardedAdCallback() {
            @Override
            public void onAdLoaded() {
                calls.add("loaded");
            }

            @Override
            public void onAdLoadFailed() {
                calls.add("loadFailed");
            }

            @Override
            public void onRewardEarned(int reward, String rewardType) {
                calls.add("reward");
            }

            @Override
            public void onAdNotReady() {
                calls.add("notReady");
            }

            @Override
            public void onAdClosed() {
                calls.add("closed");
            }
        };
    }
}
