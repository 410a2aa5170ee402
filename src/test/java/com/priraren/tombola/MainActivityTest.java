/*
 * Drives MainActivity under Robolectric and checks what the user sees and hears: the drawn number,
 * its meaning, title, toasts, dialogs, board colours, speech, the Neapolitan clip, vibration,
 * store links and lifecycle effects. Each test builds a fresh activity through start(), which
 * keeps the controller so that later lifecycle steps and configuration changes act on it.
 * Preferences written by saveLanguage before start() decide whether the language dialog or a voice
 * check comes first. Shared helpers find views by id, click, choose menu items, send accelerometer
 * events and prepare the shadowed speech engine and package manager.
 */
package com.priraren.tombola;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;
import android.view.Menu;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.LinearLayoutCompat;

import com.applovin.mediation.ads.MaxAdView;
import com.mobilesafeapps.tombola.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.security.Permission;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Application id for raw clip URIs, store links and board cell id lookups; it differs from the
     * Java package of MainActivity.
     */
    private static final String PACKAGE = "com.mobilesafeapps.tombola";
    /**
     * Indexed by the longest count of drawn numbers in any one row: 2 is the ambo and 5 the
     * quintina, while 0 and 1 announce nothing.
     */
    private static final String[] PRIZES = {null, null, "Ambo!", "Terno!", "Quaterna!", "Quintina!"};
    /** The colour of each card of three rows, in the order 1–5, 6–10, 31–35, 36–40, 61–65, 66–70. */
    private static final int[] CARD_COLOURS = {Color.rgb(255, 153, 102), Color.rgb(153, 204, 0),
        Color.rgb(51, 181, 229), Color.rgb(255, 68, 68), Color.rgb(170, 102, 204),
        Color.rgb(255, 187, 51)};

    /**
     * Controller of the activity built last by start(); pause, stop, restart and
     * configurationChange act on it.
     */
    private ActivityController<MainActivity> controller;
    /**
     * Accelerometer whose events shake() sends to the registered listeners.
     */
    private Sensor accelerometer;

    /**
     * Runs before every test, so each activity finds an accelerometer in the shadow sensor
     * manager.
     */
    @Before
    public void addAccelerometer() {
        accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensorManager()).addSensor(accelerometer);
    }

    // Start
    @Test
    public void firstRunShowsNumberAuguriAndLanguageDialog() {
        // With no language saved, the first start greets, shows a non-cancelable language dialog
        // and starts no voice check; Prev and Play stay hidden.
        final MainActivity activity = start();
        final int number = Integer.parseInt(number(activity));
        assertTrue(number >= 1 && number <= 90);
        // Until a language is picked, the meaning has two lines, Italian and Neapolitan.
        assertEquals(2, text(activity, R.id.testo).split("\n").length);
        assertEquals("Tombola: " + number, activity.getTitle().toString());
        assertEquals("Auguri e buona fortuna!", ShadowToast.getTextOfLatestToast());
        final Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertFalse(shadowOf(dialog).isCancelable());
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        assertFalse(shown(activity, R.id.Prev));
        assertFalse(shown(activity, R.id.Play));
    }

    @Test
    public void savedLanguageChecksVoiceDataInstead() {
        // Language index 0 saved under the key "Napoletano": no dialog, and a voice-data check is
        // started for a result with request code 291.
        saveLanguage(0);
        final MainActivity activity = start();
        assertNull(ShadowDialog.getLatestDialog());
        final IntentForResult check = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(291, check.requestCode);
        assertEquals(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA, check.intent.getAction());
    }

    @Test
    public void withoutVoiceCheckOrInstallerTheEngineIsBuiltDirectly() {
        saveLanguage(0);
        // With activity checking on and nothing resolving the check intent, the check cannot
        // start, and the test expects the engine to be built straight away.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        start();
        assertNotNull(ShadowTextToSpeech.getLastTextToSpeechInstance());
    }

    // Draw
    @Test
    public void nextButtonMenuAndShakeDrawNewNumbersUntilTheLast() {
        final MainActivity activity = start();
        // Every number seen so far; each new draw must be absent from it, so no number repeats.
        final List<String> drawn = new ArrayList<>();
        drawn.add(number(activity));
        click(activity, R.id.Next);
        assertFalse(drawn.contains(number(activity)));
        drawn.add(number(activity));
        assertEquals("Tombola: " + number(activity), activity.getTitle().toString());
        assertTrue(shown(activity, R.id.Prev));
        select(activity, R.id.next);
        assertFalse(drawn.contains(number(activity)));
        drawn.add(number(activity));
        // About 1.41 g, below the 2.7 g threshold of ShakeDetector: the number stays.
        shake(9.8F);
        assertEquals(drawn.get(2), number(activity));
        // About 4.2 g, above the threshold: a new number is drawn.
        shake(40F);
        assertFalse(drawn.contains(number(activity)));
        drawn.add(number(activity));
        // one draw per 1.8 s
        shake(40F);
        assertEquals(drawn.get(3), number(activity));
        // Advancing the main looper's clock by 1800 ms ends the wait, so the next strong shake
        // draws again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1800));
        shake(40F);
        assertFalse(drawn.contains(number(activity)));
        drawn.add(number(activity));
        // Button draws need no wait; the loop runs until all 90 numbers have been seen.
        while (drawn.size() < 90) {
            click(activity, R.id.Next);
            assertFalse(drawn.contains(number(activity)));
            drawn.add(number(activity));
        }
        // After the 90th number Next hides and the closing question is toasted.
        assertFalse(shown(activity, R.id.Next));
        assertEquals("Chi ha vinto?", ShadowToast.getTextOfLatestToast());
        // Neither the menu item nor a shake after the wait changes the last number.
        select(activity, R.id.next);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1800));
        shake(40F);
        assertEquals(drawn.get(89), number(activity));
    }

    // Back
    @Test
    public void prevShowsThePreviousNumberAndHidesAtTheFirst() {
        final MainActivity activity = start();
        final String first = number(activity);
        click(activity, R.id.Next);
        final String second = number(activity);
        click(activity, R.id.Next);
        click(activity, R.id.Prev);
        assertEquals(second, number(activity));
        assertTrue(shown(activity, R.id.Prev));
        // Back at the first number Prev hides, while Next stays shown because draws remain.
        click(activity, R.id.Prev);
        assertEquals(first, number(activity));
        assertFalse(shown(activity, R.id.Prev));
        assertTrue(shown(activity, R.id.Next));
    }

    // Prizes
    @Test
    public void aWholeGameAnnouncesEachPrizeOnceWhenItIsReached() {
        final MainActivity activity = start();
        // Count of drawn numbers in each of the 18 rows of five: row = (number - 1) / 5, so 1–5 is
        // row 0 and 86–90 is row 17.
        final int[] rows = new int[18];
        // Longest row count so far; a prize is expected only on a draw that raises it.
        int longestRow = 0;
        boolean tombola = false;
        final List<String> announced = new ArrayList<>();
        for (int draw = 1; draw <= 90; draw++) {
            // Kept to tell whether this draw showed a toast: the same object afterwards means
            // none.
            final Toast before = ShadowToast.getLatestToast();
            if (draw > 1)
                click(activity, R.id.Next);
            final int number = Integer.parseInt(number(activity));
            final int row = (number - 1) / 5;
            String expected = null;
            rows[row]++;
            // A finished card wins Tombola, and after that no row prize is expected.
            if (!tombola && cardComplete(rows)) {
                tombola = true;
                expected = "Tombola!";
            } else if (rows[row] > longestRow && !tombola) {
                longestRow = rows[row];
                // On the first draw longestRow becomes 1 and PRIZES[1] is null, so nothing is
                // expected.
                expected = PRIZES[longestRow];
            }
            // The last draw expects only the closing question, replacing any prize for it.
            if (draw == 90)
                expected = "Chi ha vinto?";
            if (expected != null)
                announced.add(expected);
            // The first number comes with the greeting at start, so checks begin at draw 2.
            if (draw > 1)
                assertEquals(expected, before == ShadowToast.getLatestToast() ? null
                    : ShadowToast.getTextOfLatestToast());
            // going back and forth announces nothing
            if (draw > 1 && draw < 90) {
                // Prev then Next returns to the same number without announcing again; skipped at
                // draw 1, which has no Prev, and at 90, which has no Next.
                final Toast shown = ShadowToast.getLatestToast();
                click(activity, R.id.Prev);
                click(activity, R.id.Next);
                assertEquals(shown, ShadowToast.getLatestToast());
            }
        }
        // Each prize is announced exactly once and in order, Tombola before the closing question.
        assertEquals(List.of("Ambo!", "Terno!", "Quaterna!", "Quintina!", "Tombola!",
            "Chi ha vinto?"), announced);
        // The shadow vibrator's last recorded vibration lasted 100 ms.
        assertEquals(100, shadowOf(vibrator()).getMilliseconds());
    }

    // Speech
    @Test
    public void readyVoiceSpeaksTheNumberAndTheItalianFirstLine() {
        saveLanguage(0);
        final MainActivity activity = start();
        // After readyTts Play shows and the number on screen is the first thing spoken.
        final TextToSpeech tts = readyTts(activity, Locale.ITALY);
        assertTrue(shown(activity, R.id.Play));
        assertEquals(number(activity), shadowOf(tts).getSpokenTextList().get(0));
        // For 24 the number is spoken, then the Italian first line, "Le guardie " with its
        // trailing space.
        drawUntil(activity, "24");
        final List<String> spoken = shadowOf(tts).getSpokenTextList();
        assertEquals(List.of("24", "Le guardie "), spoken.subList(spoken.size() - 2, spoken.size()));
        // Cleared so the next read shows what Play alone speaks: the meaning, not the number.
        shadowOf(tts).clearLastSpokenText();
        click(activity, R.id.Play);
        assertEquals("Le guardie ", shadowOf(tts).getLastSpokenText());
    }

    @Test
    public void englishSpeaksTheEnglishTextBeforeTheSlash() {
        saveLanguage(2);
        final MainActivity activity = start();
        final TextToSpeech tts = readyTts(activity, Locale.US);
        // Language 2 shows the English meaning on one line, and speech takes the text before the
        // slash, trailing space kept.
        drawUntil(activity, "4");
        assertEquals("Pig / Chair", text(activity, R.id.testo));
        assertEquals("Pig ", shadowOf(tts).getLastSpokenText());
    }

    @Test
    public void missingVoiceOrFailedInitHidesPlay() {
        saveLanguage(0);
        MainActivity activity = start();
        // No voice made available: a toast names the missing Italian voice and Play stays hidden.
        readyTts(activity, null);
        assertEquals("Voce italiana non disponibile", ShadowToast.getTextOfLatestToast());
        assertFalse(shown(activity, R.id.Play));
        // An init error passed to the activity directly shows its own toast.
        activity.onInit(TextToSpeech.ERROR);
        assertEquals("Errore della sintesi vocale", ShadowToast.getTextOfLatestToast());
        // A new activity with language 2 reports the English voice missing instead.
        saveLanguage(2);
        activity = start();
        readyTts(activity, null);
        assertEquals("Voce inglese non disponibile", ShadowToast.getTextOfLatestToast());
        assertFalse(shown(activity, R.id.Play));
    }

    // Neapolitan clip
    @Test
    public void neapolitanPlaysTheClipOfTheNumberOnScreenOnly() throws Exception {
        // Registers every raw resource with the shadow media player as a 400 ms clip, so a player
        // for any of them can prepare and play.
        for (final Field clip : R.raw.class.getFields())
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + PACKAGE
                + "/" + clip.getInt(null)), new ShadowMediaPlayer.MediaInfo(400, 0));
        // Language 1 speaks the number, then plays the clip of that number.
        saveLanguage(1);
        final MainActivity activity = start();
        final TextToSpeech tts = readyTts(activity, Locale.ITALY);
        drawUntil(activity, "1");
        assertEquals("1", shadowOf(tts).getLastSpokenText());
        // Read by reflection: numberPlayer holds the player for the number on screen, here the
        // clip uno for 1.
        final MediaPlayer clip = (MediaPlayer) field(activity, "numberPlayer");
        assertEquals(DataSource.toDataSource("android.resource://" + PACKAGE + "/" + R.raw.uno),
            shadowOf(clip).getDataSource());
        // Utterance ids are number texts; the end of utterance "2" does not start the clip, only
        // "1", the number on screen, does.
        shadowOf(tts).getUtteranceProgressListener().onDone("2");
        assertFalse(clip.isPlaying());
        shadowOf(tts).getUtteranceProgressListener().onDone("1");
        assertTrue(clip.isPlaying());
        // After pause, the end of the same utterance no longer starts the clip.
        controller.pause();
        shadowOf(tts).getUtteranceProgressListener().onDone("1");
        assertFalse(clip.isPlaying());
    }

    // Language
    @Test
    public void choosingEnglishShowsTheEnglishMeaningAndChecksTheVoice() {
        final MainActivity activity = start();
        assertTrue(text(activity, R.id.testo).contains("\n"));
        // Three language choices; item 2 swaps the two-line text for the one-line English text and
        // starts the voice check.
        final AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(3, dialog.getListView().getCount());
        shadowOf(dialog.getListView()).performItemClick(2);
        assertFalse(text(activity, R.id.testo).contains("\n"));
        assertEquals(291, shadowOf(activity).getNextStartedActivityForResult().requestCode);
    }

    // Landscape board
    @Test
    public void boardColoursDrawnNumbersAndSurvivesRotation() {
        final MainActivity activity = start();
        // 21 numbers: the one on screen plus 20 draws.
        final List<String> drawn = draw(activity, 20);
        // Landscape qualifiers and a configuration change; the same activity object then shows the
        // board and keeps the number and Prev.
        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange();
        assertNotNull(activity.findViewById(R.id.tabellone_layout));
        assertEquals(drawn.get(20), number(activity));
        assertTrue(shown(activity, R.id.Prev));
        // Drawn cells take their card's colour, the rest stay white.
        assertBoard(activity, drawn);
        // Prev removes the last number from the board; Next brings that same number back before
        // drawing a new one.
        click(activity, R.id.Prev);
        final String undone = drawn.remove(20);
        assertBoard(activity, drawn);
        click(activity, R.id.Next);
        assertEquals(undone, number(activity));
        click(activity, R.id.Next);
        drawn.add(undone);
        drawn.add(number(activity));
        assertBoard(activity, drawn);
    }

    // Rotate menu
    @Test
    public void rotateAsksForTheOtherOrientationThenTheSensor() {
        final MainActivity activity = start();
        // From portrait the item asks for landscape, then after 500 ms hands orientation back to
        // the sensor.
        select(activity, R.id.ruota);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR, activity.getRequestedOrientation());
        // With the display at ROTATION_90, the same item asks for portrait.
        shadowOf(activity.getWindowManager().getDefaultDisplay()).setRotation(Surface.ROTATION_90);
        select(activity, R.id.ruota);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
    }

    // Restart
    @Test
    public void restartClearsBoardAndPrizesAndReshuffles() {
        RuntimeEnvironment.setQualifiers("+land");
        final MainActivity activity = start();
        // nineteen draws always give an ambo: eighteen rows of five
        final List<String> before = draw(activity, 19);
        // Reset greets again, hides Prev and leaves only the new first number coloured.
        select(activity, R.id.reset);
        assertEquals("Auguri e buona fortuna!", ShadowToast.getTextOfLatestToast());
        assertFalse(shown(activity, R.id.Prev));
        assertBoard(activity, List.of(number(activity)));
        final List<String> after = new ArrayList<>();
        after.add(number(activity));
        // The ambo toast must come again, so prizes won before the reset do not carry over.
        boolean ambo = false;
        for (int i = 0; i < 19; i++) {
            click(activity, R.id.Next);
            after.add(number(activity));
            ambo |= "Ambo!".equals(ShadowToast.getTextOfLatestToast());
        }
        assertTrue(ambo);
        // The 20 numbers after reset must come in another order than the 20 before.
        assertNotEquals(before, after);
    }

    // Toggles
    @Test
    public void togglesFlipCheckAndTitleAndTakeEffect() {
        saveLanguage(0);
        final MainActivity activity = start();
        final TextToSpeech tts = readyTts(activity, Locale.ITALY);
        final Menu menu = shadowOf(activity).getOptionsMenu();
        // Each toggle starts checked; one selection unchecks it and switches its title to the off
        // text.
        final int[] toggles = {R.id.audio, R.id.vibra, R.id.shake};
        final String[] offTitles = {"Audio spento", "Vibrazione spenta", "Scuoti spento"};
        for (int i = 0; i < toggles.length; i++) {
            // Called before each read so the check marks and titles follow the current state.
            activity.onPrepareOptionsMenu(menu);
            assertTrue(menu.findItem(toggles[i]).isChecked());
            activity.onOptionsItemSelected(menu.findItem(toggles[i]));
            activity.onPrepareOptionsMenu(menu);
            assertFalse(menu.findItem(toggles[i]).isChecked());
            assertEquals(offTitles[i], menu.findItem(toggles[i]).getTitle().toString());
        }
        // With all three off, a strong shake draws nothing and 19 draws, enough for a prize, speak
        // nothing and record 0 ms of vibration.
        final int spoken = shadowOf(tts).getSpokenTextList().size();
        final String shown = number(activity);
        shake(40F);
        assertEquals(shown, number(activity));
        for (int i = 0; i < 19; i++)
            click(activity, R.id.Next);
        assertEquals(spoken, shadowOf(tts).getSpokenTextList().size());
        assertEquals(0, shadowOf(vibrator()).getMilliseconds());
        // Audio on again: the title reads "Audio attivo" and the next number is spoken at the
        // index where speech stopped.
        activity.onOptionsItemSelected(menu.findItem(R.id.audio));
        activity.onPrepareOptionsMenu(menu);
        assertEquals("Audio attivo", menu.findItem(R.id.audio).getTitle().toString());
        click(activity, R.id.Next);
        assertEquals(number(activity), shadowOf(tts).getSpokenTextList().get(spoken));
    }

    // TTS settings
    @Test
    public void ttsSettingsOpensOrHidesItsItem() {
        final MainActivity activity = start();
        // The first selection starts the TTS settings action; with activity checking on and no
        // resolver, the second one hides the item at the next menu preparation.
        select(activity, R.id.tts);
        assertEquals("com.android.settings.TTS_SETTINGS",
            shadowOf(activity).getNextStartedActivity().getAction());
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        select(activity, R.id.tts);
        final Menu menu = shadowOf(activity).getOptionsMenu();
        activity.onPrepareOptionsMenu(menu);
        assertFalse(menu.findItem(R.id.tts).isVisible());
    }

    // Info
    @Test
    public void infoShowsVersionRatesAndTheTwelfthTapShowsThePicture() {
        final MainActivity activity = start();
        // The message starts with the version, and the positive button opens the store page.
        AlertDialog info = openInfo(activity);
        assertTrue(((TextView) info.findViewById(android.R.id.message)).getText().toString()
            .startsWith("Versione: 1.0"));
        assertEquals("market://details?id=" + PACKAGE, rate(activity, info));
        // no store app: the web page
        final String web = "https://play.google.com/store/apps/details?id=" + PACKAGE;
        // Only a browser resolves the web page, so rating falls back to it.
        browserOnly(web);
        info = openInfo(activity);
        assertEquals(web, rate(activity, info));
        // Openings one and two came above; taps 3 to 11 add nine more, so the next opening is the
        // twelfth, which shows the picture and vibrates 120 ms.
        for (int tap = 3; tap < 12; tap++)
            openInfo(activity);
        final AlertDialog picture = openInfo(activity);
        assertEquals("Sircily", picture.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        assertEquals(120, shadowOf(vibrator()).getMilliseconds());
    }

    // Exit
    @Test
    public void confirmedExitSavesLanguageAndTogglesForTheNextStart() {
        MainActivity activity = start();
        // Picks English in the first-run dialog, turns audio and shake off, then asks to exit.
        shadowOf(((AlertDialog) ShadowDialog.getLatestDialog()).getListView()).performItemClick(2);
        final Menu menu = shadowOf(activity).getOptionsMenu();
        activity.onOptionsItemSelected(menu.findItem(R.id.audio));
        activity.onOptionsItemSelected(menu.findItem(R.id.shake));
        activity.onBackPressed();
        final AlertDialog exit = (AlertDialog) ShadowDialog.getLatestDialog();
        // A security manager whose checkExit throws turns System.exit into a catchable exception;
        // checkPermission allows everything else, and finally restores the previous manager.
        final SecurityManager previous = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(final Permission permission) {
            }

            @Override
            public void checkExit(final int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            // Confirming must finish the activity, and an exit, if reached, must use status 0.
            exit.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        } catch (final SecurityException expected) {
            assertEquals("exit 0", expected.getMessage());
        } finally {
            System.setSecurityManager(previous);
        }
        assertTrue(activity.isFinishing());
        // Clears the recorded dialogs so the next start can be checked for none.
        ShadowDialog.reset();
        // The next start reads the saved choices: no dialog, a voice check, one-line English text,
        // audio and shake off, vibration on.
        activity = start();
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(291, shadowOf(activity).getNextStartedActivityForResult().requestCode);
        assertFalse(text(activity, R.id.testo).contains("\n"));
        final Menu next = shadowOf(activity).getOptionsMenu();
        activity.onPrepareOptionsMenu(next);
        assertFalse(next.findItem(R.id.audio).isChecked());
        assertTrue(next.findItem(R.id.vibra).isChecked());
        assertFalse(next.findItem(R.id.shake).isChecked());
    }

    // Banner
    @Test
    public void bannerIsAddedOnceTheSdkIsReady() {
        final MainActivity activity = start();
        // The layout holds exactly one MaxAdView, as tall as banner_height, whose first log line
        // is the loadAd call.
        final LinearLayoutCompat layout = activity.findViewById(R.id.adViewLayout);
        assertEquals(1, layout.getChildCount());
        final View banner = layout.getChildAt(0);
        assertTrue(banner instanceof MaxAdView);
        assertEquals(activity.getResources().getDimensionPixelSize(R.dimen.banner_height),
            banner.getLayoutParams().height);
        assertEquals("loadAd YOUR_MAX_AD_UNIT_ID",
            ShadowLog.getLogsForTag("MaxAdView").get(0).msg);
    }

    // Store detection
    @Test
    public void storeLinksFollowTheDetectedStore() {
        // Only the Amazon store package installed gives the amzn link; adding the Play package
        // switches to market.
        install("com.amazon.venezia");
        assertEquals("amzn://apps/android?p=" + PACKAGE, rate(start()));
        install("com.android.vending");
        assertEquals("market://details?id=" + PACKAGE, rate(start()));
        uninstall("com.android.vending");
        uninstall("com.amazon.venezia");
        // With only the Huawei store package, the info dialog hides its neutral button and rates
        // through appmarket.
        install("com.huawei.appmarket");
        final MainActivity huawei = start();
        final AlertDialog info = openInfo(huawei);
        assertEquals(View.GONE, info.getButton(AlertDialog.BUTTON_NEUTRAL).getVisibility());
        assertEquals("appmarket://details?id=" + PACKAGE, rate(huawei, info));
        uninstall("com.huawei.appmarket");
        // With no store package the device decides: model "kfthwi" gives market while "KFTHWI"
        // gives the Amazon link, so case matters.
        ShadowBuild.setManufacturer("Amazon");
        ShadowBuild.setModel("kfthwi");
        assertEquals("market://details?id=" + PACKAGE, rate(start()));
        ShadowBuild.setModel("KFTHWI");
        assertEquals("amzn://apps/android?p=" + PACKAGE, rate(start()));
        ShadowBuild.setManufacturer("Google");
        // An Amazon installer alone selects the Amazon link, even with a Google manufacturer.
        RuntimeEnvironment.getApplication().getPackageManager()
            .setInstallerPackageName(PACKAGE, "com.amazon.venezia");
        assertEquals("amzn://apps/android?p=" + PACKAGE, rate(start()));
        // Amazon with no store app: Amazon's web page alone, not Play's after it
        final MainActivity amazon = start();
        // Both web pages resolve, yet rate() asserts one started intent, which must be Amazon's
        // page.
        final String amazonWeb = "https://www.amazon.com/gp/mas/dl/android?p=" + PACKAGE;
        browserOnly(amazonWeb, "https://play.google.com/store/apps/details?id=" + PACKAGE);
        assertEquals(amazonWeb, rate(amazon));
    }

    // Lifecycle
    @Test
    public void screenStaysOnInFrontAndShakeStopsWhenHidden() {
        final MainActivity activity = start();
        // Resumed: the keep-screen-on flag is set and the shake detector is the registered sensor
        // listener.
        assertTrue(keepsScreenOn(activity));
        assertTrue(shadowOf(sensorManager()).getListeners().get(0) instanceof ShakeDetector);
        // Pause clears the flag; only stop unregisters the detector.
        controller.pause();
        assertFalse(keepsScreenOn(activity));
        controller.stop();
        assertTrue(shadowOf(sensorManager()).getListeners().isEmpty());
        // Restart and resume set the flag again and register exactly one listener.
        controller.restart().resume();
        assertTrue(keepsScreenOn(activity));
        assertEquals(1, shadowOf(sensorManager()).getListeners().size());
    }

    /**
     * setup() creates, starts, resumes and shows the activity; the controller is kept for later
     * lifecycle calls.
     */
    private MainActivity start() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        return controller.get();
    }

    /**
     * The drawn number as decimal text, as the tests parse and compare it.
     */
    private static String number(final MainActivity activity) {
        return text(activity, R.id.estratto);
    }

    private static String text(final MainActivity activity, final int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static boolean shown(final MainActivity activity, final int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private static void click(final MainActivity activity, final int id) {
        activity.findViewById(id).performClick();
    }

    /**
     * Calls onOptionsItemSelected with the item from the shadow's options menu, as a menu tap
     * would.
     */
    private static void select(final MainActivity activity, final int id) {
        activity.onOptionsItemSelected(shadowOf(activity).getOptionsMenu().findItem(id));
    }

    /** The number on screen and those of the next draws. */
    private static List<String> draw(final MainActivity activity, final int draws) {
        // Starts with the number on screen, so the list holds draws + 1 numbers.
        final List<String> numbers = new ArrayList<>(List.of(number(activity)));
        for (int i = 0; i < draws; i++) {
            click(activity, R.id.Next);
            numbers.add(number(activity));
        }
        return numbers;
    }

    /**
     * Clicks Next until the wanted number shows; that number must still be ahead in the draw.
     */
    private static void drawUntil(final MainActivity activity, final String number) {
        while (!number(activity).equals(number))
            click(activity, R.id.Next);
    }

    /**
     * x carries the given value and z about one gravity: 9.8 gives sqrt(1 + 1) ≈ 1.41 g, 40 gives
     * sqrt(4.08² + 1) ≈ 4.2 g.
     */
    private void shake(final float acceleration) {
        shadowOf(sensorManager()).sendSensorEventToListeners(SensorEventBuilder
            .newBuilder(accelerometer, new float[]{acceleration, 0F, 9.8F}).build());
    }

    private static SensorManager sensorManager() {
        return (SensorManager) RuntimeEnvironment.getApplication()
            .getSystemService(Context.SENSOR_SERVICE);
    }

    private static Vibrator vibrator() {
        return (Vibrator) RuntimeEnvironment.getApplication()
            .getSystemService(Context.VIBRATOR_SERVICE);
    }

    /**
     * Index as the tests use it: 0 Italian voice, 1 Neapolitan clip, 2 English; commit() writes
     * before the next start reads it.
     */
    private static void saveLanguage(final int language) {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
            .putInt("Napoletano", language).commit();
    }

    /**
     * Answers the pending voice check with a pass, which builds the engine, adds the voice unless
     * null, then reports a successful init; a check must already be pending.
     */
    private static TextToSpeech readyTts(final MainActivity activity, final Locale voice) {
        final IntentForResult check = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(check.intent, TextToSpeech.Engine.CHECK_VOICE_DATA_PASS,
            null);
        final TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        if (voice != null)
            ShadowTextToSpeech.addLanguageAvailability(voice);
        shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        return tts;
    }

    /**
     * True when any of the six cards has all three of its rows at five drawn numbers.
     */
    private static boolean cardComplete(final int[] rows) {
        for (int card = 0; card < 6; card++) {
            // Card c uses rows first, first + 2 and first + 4; card 3 gives 1 * 6 + 1 = 7, rows 7,
            // 9 and 11, numbers 36–40, 46–50 and 56–60.
            final int first = (card / 2) * 6 + card % 2;
            if (rows[first] == 5 && rows[first + 2] == 5 && rows[first + 4] == 5)
                return true;
        }
        return false;
    }

    /**
     * Finds each cell by the id name N01 to N90 and expects its card's colour if drawn, white
     * otherwise.
     */
    private static void assertBoard(final MainActivity activity, final List<String> drawn) {
        for (int n = 1; n <= 90; n++) {
            final View cell = activity.findViewById(activity.getResources()
                .getIdentifier(String.format(Locale.ROOT, "N%02d", n), "id", PACKAGE));
            // Example: n = 47 gives (46 / 30) * 2 + (46 % 10) / 5 = 2 + 1 = card 3.
            final int card = ((n - 1) / 30) * 2 + ((n - 1) % 10) / 5;
            assertEquals("cell " + n, drawn.contains(String.valueOf(n)) ? CARD_COLOURS[card]
                : Color.WHITE, ((ColorDrawable) cell.getBackground()).getColor());
        }
    }

    private static AlertDialog openInfo(final MainActivity activity) {
        select(activity, R.id.action_settings);
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static String rate(final MainActivity activity) {
        return rate(activity, openInfo(activity));
    }

    /** The one page that "Vota" opens. */
    private static String rate(final MainActivity activity, final AlertDialog info) {
        // Clicks Vota, idles so posted work runs, then asserts exactly one activity was started
        // and returns its URI.
        info.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        final Intent started = shadowOf(activity).getNextStartedActivity();
        assertNull(shadowOf(activity).getNextStartedActivity());
        return started.getDataString();
    }

    /** Only a browser answers, and only for these pages. */
    private static void browserOnly(final String... pages) {
        // The same resolver is added for each page; with activity checking on, intents nothing
        // resolves fail, so store links without a store app cannot open.
        final ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "org.example.browser";
        browser.activityInfo.name = "Browser";
        for (final String page : pages)
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(page)), browser);
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
    }

    /**
     * Makes the shadow package manager report this package as installed, which the store detection
     * reads.
     */
    private static void install(final String packageName) {
        final PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    private static void uninstall(final String packageName) {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
            .removePackage(packageName);
    }

    /**
     * True while FLAG_KEEP_SCREEN_ON is set on the window.
     */
    private static boolean keepsScreenOn(final MainActivity activity) {
        return (activity.getWindow().getAttributes().flags
            & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0;
    }

    /**
     * Reads a declared, private field of the object's own class by reflection.
     */
    private static Object field(final Object owner, final String name) throws Exception {
        final Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }
}
