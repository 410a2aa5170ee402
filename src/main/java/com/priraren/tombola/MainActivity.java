/*
 * Runs a tombola caller on one screen. onCreate builds ninety cards, each with Italian, Neapolitan
 * and English texts, shuffles them and draws the first. Each later draw (Next button, menu item or
 * a shake) moves currentIndex one step through the shuffled list. Every draw passes through
 * showCurrentNumber, checkWinnings and speakCurrent: they update the big number and caption,
 * announce prizes with a toast and a vibration, speak the number, and in landscape repaint the
 * ninety-cell board. Speech setup begins with a voice-data check; its result reaches
 * onActivityResult, then onInit, which turns on the Play button only once a locale is accepted.
 * Settings are written to default shared preferences on the confirmed exit path, and a banner ad
 * is loaded after the ad SDK initialises and again after each layout change.
 */
package com.priraren.tombola;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.text.Html;
import android.text.Spanned;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.activity.ComponentActivity;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;

import com.priraren.tombola.view.AutoResizeTextView;
import com.priraren.tombola.view.FButton;
import com.amazon.device.ads.AdRegistration;
import com.amazon.device.ads.DTBAdNetwork;
import com.amazon.device.ads.DTBAdNetworkInfo;
import com.amazon.device.ads.MRAIDPolicy;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.mobilesafeapps.tombola.R;
import com.safedk.android.utils.Logger;

import model.TombolaCard;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.RejectedExecutionException;

/**
 * Implements OnInitListener so every TextToSpeech built here with this as listener reports back to
 * onInit. The activity owns the speech engine, the clip MediaPlayer and the shake sensor
 * registration, and stops or releases them in onPause, onStop and onDestroy.
 */
public class MainActivity extends AppCompatActivity implements TextToSpeech.OnInitListener {

    private SensorManager sensorManager;
    private ShakeDetector shakeDetector;
    private AutoResizeTextView numberText;
    private AppCompatTextView descriptionText;
    private FButton playButton;
    private FButton nextButton;
    private FButton prevButton;
    /**
     * Index into cards of the number on screen: -1 before the first draw, then 0 to 89. nextNumber
     * and previousNumber keep it in that range, and showCurrentNumber, tiltCard, highlightBoard
     * and the winnings loop all read it, so none of them may run while it is still -1.
     */
    private short currentIndex = -1;
    private TextToSpeech tts;
    /**
     * True only after onInit has accepted a locale. While it is false, speakCurrent skips all
     * speech and bindViews hides the Play button.
     */
    private boolean ttsReady = false;
    /**
     * The ninety cards in shuffled draw order, one per number from 1 to 90. Entries 0 to
     * currentIndex are the numbers drawn so far. resetBoardColors and the default branch of
     * highlightBoard depend on each number appearing exactly once.
     */
    private List<TombolaCard> cards;
    /**
     * Text shown in the settings dialog. onCreate overwrites it with the package's version name
     * and keeps this initial value only if that lookup throws.
     */
    private String versionName = "GR";
    // abilita la gestione dello scuotimento
    private boolean shakeReady = true;
    /**
     * Set by comparing display width with height in onCreate and onConfigurationChanged. Only when
     * it is true does speakCurrent repaint the board.
     */
    private boolean isLandscape;
    /**
     * Prize states, each 0 (not reached), 1 (reached on this draw and waiting to be announced) or
     * 2 (already announced). checkWinnings only moves them forward, and restartGame alone sets
     * them back to 0.
     */
    private byte amboState = 0;
    private byte ternoState = 0;
    private byte quaternaState = 0;
    private byte quintinaState = 0;
    private byte tombolaState = 0;
    private Vibrator vibrator;
    /**
     * The last toast shown. Each announcement cancels it before assigning a new one, so messages
     * replace each other instead of queueing. Several paths call cancel on it without a null
     * check.
     */
    private Toast toast;
    private RelativeLayout extractLayout;
    /**
     * Set when the system TTS settings screen can't be opened; onPrepareOptionsMenu then hides
     * that menu item for the rest of the session.
     */
    private boolean ttsUnavailable = false;
    /**
     * Language code equal to the row picked in the language dialog: 0 Italian, 1 Neapolitan, 2
     * English. The value 3 is the stored default and means no choice yet; onCreate shows the
     * dialog for it and speakCurrent skips speech for it.
     */
    private byte language;
    /**
     * The three toggles are read from preferences in onCreate and written by saveSettings. The
     * menu handlers flip them and onPrepareOptionsMenu reflects them in titles, checks and icons.
     */
    private boolean audioEnabled = true;
    private boolean vibrationEnabled = true;
    private boolean shakeEnabled = true;
    /**
     * Counts taps on the settings menu item. The twelfth tap shows an image dialog instead of the
     * info dialog and resets the count to 0, so the byte never overflows.
     */
    private byte settingsTapCount = 0;
    /**
     * Store flags set once in onCreate; they choose the rating and developer-page links in the
     * settings dialog. At most one of them is true, because isHuawei is only computed when
     * isAmazon ended up false.
     */
    private boolean isAmazon = false;
    private boolean isHuawei = false;
    /**
     * True when the package name selects the second banner ad unit in loadBannerAd.
     */
    private boolean usesAlternateAdUnit = false;
    /**
     * Player for the recorded clip of the current number in Neapolitan mode, or null when no clip
     * is loaded. prepareNumberAudio releases the old player before replacing it, and onDestroy
     * releases the last one.
     */
    private MediaPlayer numberPlayer = null;
    /**
     * True between onPause and onResume, so that a late end-of-speech callback can't start a clip
     * while the activity is in the background.
     */
    private boolean isPaused = false;
    /**
     * Static, so the font asset is loaded at most once per process and reused by every layout that
     * bindViews binds, including after configuration changes.
     */
    private static Typeface tombolaFont;

    /**
     * Asks the installed speech engine to verify its voice data. The answer returns to
     * onActivityResult under request code 291, which either builds a new TextToSpeech or moves on
     * to installTtsData. If no activity can take the check, or the launch is refused, the check is
     * skipped and installTtsData runs at once.
     */
    private void checkTtsData() {
        try {
            final Intent intent = new Intent();
            intent.setAction(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA);
            MainActivity.startActivityForResultSafely(this, intent, 291);
        } catch (final SecurityException | ActivityNotFoundException e) {
            e.printStackTrace();
            installTtsData();
        }
    }

    /**
     * Wraps text in a font tag with the app's accent colour. It is meant for dialog titles that
     * are later passed through fromHtml.
     */
    private String colorText(final String text) {
        return "<font color='#D64F28'>" + text + "</font>";
    }

    // controlla se c'è qualche vincita
    private void checkWinnings() {
        // The whole check, counting included, is skipped once tombola has been announced, so no
        // further prizes are reported until restartGame.
        if (tombolaState != 2) {
            // Each counter holds how many drawn numbers fall in one row of five on the board, and
            // is named after the row's last number: cinque counts 1 to 5, quindici 11 to 15, dieci
            // 6 to 10, and so on up to novanta for 86 to 90. The eighteen rows together cover all
            // ninety numbers exactly once.
            short cinque = 0, quindici = 0, venticinque = 0, trentacinque = 0, quarantacinque = 0;
            short cinquantacinque = 0, sessantacinque = 0, settantacinque = 0, ottantacinque = 0;
            short dieci = 0, venti = 0, trenta = 0, quaranta = 0, cinquanta = 0;
            short sessanta = 0, settanta = 0, ottanta = 0, novanta = 0;
            // Counts are rebuilt from zero over draws 0 to currentIndex on every call, so stepping
            // back and drawing forward again gives the same totals and never double counts.
            // Example: drawn 3, 17 and 5 give cinque = 2 and venti = 1.
            for (short i = 0; i < currentIndex + 1; i++) {
                // Card numbers are stored as text, so each drawn card is parsed back to an int
                // before its row counter is chosen.
                int currentNumber = Integer.parseInt(cards.get(i).getNumber());
                if (currentNumber == 1 || currentNumber == 2 || currentNumber == 3
                    || currentNumber == 4 || currentNumber == 5)
                    cinque++;
                else if (currentNumber == 11 || currentNumber == 12 || currentNumber == 13
                    || currentNumber == 14 || currentNumber == 15)
                    quindici++;
                else if (currentNumber == 21 || currentNumber == 22 || currentNumber == 23
                    || currentNumber == 24 || currentNumber == 25)
                    venticinque++;
                else if (currentNumber == 31 || currentNumber == 32 || currentNumber == 33
                    || currentNumber == 34 || currentNumber == 35)
                    trentacinque++;
                else if (currentNumber == 41 || currentNumber == 42 || currentNumber == 43
                    || currentNumber == 44 || currentNumber == 45)
                    quarantacinque++;
                else if (currentNumber == 51 || currentNumber == 52 || currentNumber == 53
                    || currentNumber == 54 || currentNumber == 55)
                    cinquantacinque++;
                else if (currentNumber == 61 || currentNumber == 62 || currentNumber == 63
                    || currentNumber == 64 || currentNumber == 65)
                    sessantacinque++;
                else if (currentNumber == 71 || currentNumber == 72 || currentNumber == 73
                    || currentNumber == 74 || currentNumber == 75)
                    settantacinque++;
                else if (currentNumber == 81 || currentNumber == 82 || currentNumber == 83
                    || currentNumber == 84 || currentNumber == 85)
                    ottantacinque++;
                else if (currentNumber == 6 || currentNumber == 7 || currentNumber == 8
                    || currentNumber == 9 || currentNumber == 10)
                    dieci++;
                else if (currentNumber == 16 || currentNumber == 17 || currentNumber == 18
                    || currentNumber == 19 || currentNumber == 20)
                    venti++;
                else if (currentNumber == 26 || currentNumber == 27 || currentNumber == 28
                    || currentNumber == 29 || currentNumber == 30)
                    trenta++;
                else if (currentNumber == 36 || currentNumber == 37 || currentNumber == 38
                    || currentNumber == 39 || currentNumber == 40)
                    quaranta++;
                else if (currentNumber == 46 || currentNumber == 47 || currentNumber == 48
                    || currentNumber == 49 || currentNumber == 50)
                    cinquanta++;
                else if (currentNumber == 56 || currentNumber == 57 || currentNumber == 58
                    || currentNumber == 59 || currentNumber == 60)
                    sessanta++;
                else if (currentNumber == 66 || currentNumber == 67 || currentNumber == 68
                    || currentNumber == 69 || currentNumber == 70)
                    settanta++;
                else if (currentNumber == 76 || currentNumber == 77 || currentNumber == 78
                    || currentNumber == 79 || currentNumber == 80)
                    ottanta++;
                else if (currentNumber == 86 || currentNumber == 87 || currentNumber == 88
                    || currentNumber == 89 || currentNumber == 90)
                    novanta++;
            }
            // Only the lowest unannounced prize is tested: terno only once ambo is 2, quaterna
            // only once terno is 2, quintina only once quaterna is 2. So a single call marks at
            // most one of these four. Example: draws 3 and 5 give cinque = 2, so amboState becomes
            // 1 and is announced; a later 4 makes cinque = 3, and since ambo is already 2,
            // ternoState becomes 1.
            if (amboState != 2) {
                if (cinque == 2 || quindici == 2 || venticinque == 2
                    || trentacinque == 2 || quarantacinque == 2 || cinquantacinque == 2
                    || sessantacinque == 2 || settantacinque == 2 || ottantacinque == 2
                    || dieci == 2 || venti == 2 || trenta == 2 || quaranta == 2
                    || cinquanta == 2 || sessanta == 2 || settanta == 2
                    || ottanta == 2 || novanta == 2)
                    amboState = 1;
            } else {
                if (ternoState != 2) {
                    if (cinque == 3 || quindici == 3 || venticinque == 3
                        || trentacinque == 3 || quarantacinque == 3 || cinquantacinque == 3
                        || sessantacinque == 3 || settantacinque == 3 || ottantacinque == 3
                        || dieci == 3 || venti == 3 || trenta == 3 || quaranta == 3
                        || cinquanta == 3 || sessanta == 3 || settanta == 3
                        || ottanta == 3 || novanta == 3)
                        ternoState = 1;
                } else {
                    if (quaternaState != 2) {
                        if (cinque == 4 || quindici == 4 || venticinque == 4
                            || trentacinque == 4 || quarantacinque == 4 || cinquantacinque == 4
                            || sessantacinque == 4 || settantacinque == 4 || ottantacinque == 4
                            || dieci == 4 || venti == 4 || trenta == 4 || quaranta == 4
                            || cinquanta == 4 || sessanta == 4 || settanta == 4
                            || ottanta == 4 || novanta == 4)
                            quaternaState = 1;
                    } else if (quintinaState != 2) {
                        if (cinque == 5 || quindici == 5 || venticinque == 5
                            || trentacinque == 5 || quarantacinque == 5 || cinquantacinque == 5
                            || sessantacinque == 5 || settantacinque == 5 || ottantacinque == 5
                            || dieci == 5 || venti == 5 || trenta == 5 || quaranta == 5
                            || cinquanta == 5 || sessanta == 5 || settanta == 5
                            || ottanta == 5 || novanta == 5)
                            quintinaState = 1;
                    }
                }
            }
            // Tombola is tested on every call, apart from the smaller prizes. It needs three rows
            // of five to be full together: 1-5, 11-15 and 21-25, or 6-10, 16-20 and 26-30, and
            // likewise for the blocks that start at 31 and at 61. These six groups of fifteen are
            // the same groups that highlightBoard paints in one colour each.
            if (tombolaState != 2) {
                if ((cinque == 5 && quindici == 5 && venticinque == 5)
                    || (trentacinque == 5 && quarantacinque == 5 && cinquantacinque == 5)
                    || (sessantacinque == 5 && settantacinque == 5 && ottantacinque == 5)
                    || (dieci == 5 && venti == 5 && trenta == 5)
                    || (quaranta == 5 && cinquanta == 5 && sessanta == 5)
                    || (settanta == 5 && ottanta == 5 && novanta == 5))
                    tombolaState = 1;
            }
            // Announces at most one prize per call, highest first, and sets the announced state to
            // 2 so the same prize is never shown twice. Each branch cancels the current toast
            // before replacing it, which is why toast must already exist before the first draw.
            if (tombolaState == 1) {
                if (vibrationEnabled)
                    vibrator.vibrate(100);
                toast.cancel();
                // The message is the prize's string resource followed by an exclamation mark; for
                // a tombola the app name is used as the text.
                toast = Toast.makeText(this, getString(R.string.app_name) + "!", Toast.LENGTH_LONG);
                toast.show();
                tombolaState = 2;
            } else if (quintinaState == 1) {
                if (vibrationEnabled)
                    vibrator.vibrate(100);
                toast.cancel();
                toast = Toast.makeText(this, getString(R.string.quintina) + "!", Toast.LENGTH_LONG);
                toast.show();
                quintinaState = 2;
            } else if (quaternaState == 1) {
                if (vibrationEnabled)
                    vibrator.vibrate(100);
                toast.cancel();
                toast = Toast.makeText(this, getString(R.string.quaterna) + "!", Toast.LENGTH_LONG);
                toast.show();
                quaternaState = 2;
            } else if (ternoState == 1) {
                if (vibrationEnabled)
                    vibrator.vibrate(100);
                toast.cancel();
                toast = Toast.makeText(this, getString(R.string.terno) + "!", Toast.LENGTH_LONG);
                toast.show();
                ternoState = 2;
            } else if (amboState == 1) {
                if (vibrationEnabled)
                    vibrator.vibrate(100);
                toast.cancel();
                toast = Toast.makeText(this, getString(R.string.ambo) + "!", Toast.LENGTH_LONG);
                toast.show();
                amboState = 2;
            }
        }
    }

    /**
     * The single-argument Html.fromHtml is deprecated from API 24, so newer systems get the flag
     * version with legacy mode, which keeps the old parsing behaviour.
     */
    private Spanned fromHtml(final String text) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            return Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY);
        } else {
            return Html.fromHtml(text);
        }
    }

    // prepara il numero da leggere nel mediaplayer
    private void prepareNumberAudio(final short numero) {
        // Releases the previous clip's player first, so at most one MediaPlayer is held at a time.
        // numberPlayer stays null until a clip for this number is created.
        if (numberPlayer != null)
            numberPlayer.release();
        numberPlayer = null;
        // Maps 1 to 90 onto one raw resource each. Any other value falls to default and leaves
        // numberPlayer null, and playAudioIfCurrent treats null as nothing to play.
        // MediaPlayer.create itself returns null when the resource can't be prepared, which ends
        // the same way.
        switch (numero) {
            case 1:
                numberPlayer = MediaPlayer.create(this, R.raw.uno);
                break;
            case 2:
                numberPlayer = MediaPlayer.create(this, R.raw.due);
                break;
            case 3:
                numberPlayer = MediaPlayer.create(this, R.raw.tre);
                break;
            case 4:
                numberPlayer = MediaPlayer.create(this, R.raw.quattro);
                break;
            case 5:
                numberPlayer = MediaPlayer.create(this, R.raw.cinque);
                break;
            case 6:
                numberPlayer = MediaPlayer.create(this, R.raw.sei);
                break;
            case 7:
                numberPlayer = MediaPlayer.create(this, R.raw.sette);
                break;
            case 8:
                numberPlayer = MediaPlayer.create(this, R.raw.otto);
                break;
            case 9:
                numberPlayer = MediaPlayer.create(this, R.raw.nove);
                break;
            case 10:
                numberPlayer = MediaPlayer.create(this, R.raw.dieci);
                break;
            case 11:
                numberPlayer = MediaPlayer.create(this, R.raw.undici);
                break;
            case 12:
                numberPlayer = MediaPlayer.create(this, R.raw.dodici);
                break;
            case 13:
                numberPlayer = MediaPlayer.create(this, R.raw.tredici);
                break;
            case 14:
                numberPlayer = MediaPlayer.create(this, R.raw.quattordici);
                break;
            case 15:
                numberPlayer = MediaPlayer.create(this, R.raw.quindici);
                break;
            case 16:
                numberPlayer = MediaPlayer.create(this, R.raw.sedici);
                break;
            case 17:
                numberPlayer = MediaPlayer.create(this, R.raw.diciassette);
                break;
            case 18:
                numberPlayer = MediaPlayer.create(this, R.raw.diciotto);
                break;
            case 19:
                numberPlayer = MediaPlayer.create(this, R.raw.diciannove);
                break;
            case 20:
                numberPlayer = MediaPlayer.create(this, R.raw.venti);
                break;
            case 21:
                numberPlayer = MediaPlayer.create(this, R.raw.ventuno);
                break;
            case 22:
                numberPlayer = MediaPlayer.create(this, R.raw.ventidue);
                break;
            case 23:
                numberPlayer = MediaPlayer.create(this, R.raw.ventitre);
                break;
            case 24:
                numberPlayer = MediaPlayer.create(this, R.raw.ventiquattro);
                break;
            case 25:
                numberPlayer = MediaPlayer.create(this, R.raw.venticinque);
                break;
            case 26:
                numberPlayer = MediaPlayer.create(this, R.raw.ventisei);
                break;
            case 27:
                numberPlayer = MediaPlayer.create(this, R.raw.ventisette);
                break;
            case 28:
                numberPlayer = MediaPlayer.create(this, R.raw.ventotto);
                break;
            case 29:
                numberPlayer = MediaPlayer.create(this, R.raw.ventinove);
                break;
            case 30:
                numberPlayer = MediaPlayer.create(this, R.raw.trenta);
                break;
            case 31:
                numberPlayer = MediaPlayer.create(this, R.raw.trentuno);
                break;
            case 32:
                numberPlayer = MediaPlayer.create(this, R.raw.trentadue);
                break;
            case 33:
                numberPlayer = MediaPlayer.create(this, R.raw.trentatre);
                break;
            case 34:
                numberPlayer = MediaPlayer.create(this, R.raw.trentaquattro);
                break;
            case 35:
                numberPlayer = MediaPlayer.create(this, R.raw.trentacinque);
                break;
            case 36:
                numberPlayer = MediaPlayer.create(this, R.raw.trentasei);
                break;
            case 37:
                numberPlayer = MediaPlayer.create(this, R.raw.trentasette);
                break;
            case 38:
                numberPlayer = MediaPlayer.create(this, R.raw.trentotto);
                break;
            case 39:
                numberPlayer = MediaPlayer.create(this, R.raw.trentanove);
                break;
            case 40:
                numberPlayer = MediaPlayer.create(this, R.raw.quaranta);
                break;
            case 41:
                numberPlayer = MediaPlayer.create(this, R.raw.quarantuno);
                break;
            case 42:
                numberPlayer = MediaPlayer.create(this, R.raw.quarantadue);
                break;
            case 43:
                numberPlayer = MediaPlayer.create(this, R.raw.quarantatre);
                break;
            case 44:
                numberPlayer = MediaPlayer.create(this, R.raw.quarantaquattro);
                break;
            case 45:
                numberPlayer = MediaPlayer.create(this, R.raw.quarantacinque);
                break;
            case 46:
                numberPlayer = MediaPlayer.create(this, R.raw.quarantasei);
                break;
            case 47:
                numberPlayer = MediaPlayer.create(this, R.raw.quarantasette);
                break;
            case 48:
                numberPlayer = MediaPlayer.create(this, R.raw.quarantotto);
                break;
            case 49:
                numberPlayer = MediaPlayer.create(this, R.raw.quarantanove);
                break;
            case 50:
                numberPlayer = MediaPlayer.create(this, R.raw.cinquanta);
                break;
            case 51:
                numberPlayer = MediaPlayer.create(this, R.raw.cinquantuno);
                break;
            case 52:
                numberPlayer = MediaPlayer.create(this, R.raw.cinquantadue);
                break;
            case 53:
                numberPlayer = MediaPlayer.create(this, R.raw.cinquantatre);
                break;
            case 54:
                numberPlayer = MediaPlayer.create(this, R.raw.cinquantaquattro);
                break;
            case 55:
                numberPlayer = MediaPlayer.create(this, R.raw.cinquantacinque);
                break;
            case 56:
                numberPlayer = MediaPlayer.create(this, R.raw.cinquantasei);
                break;
            case 57:
                numberPlayer = MediaPlayer.create(this, R.raw.cinquantasette);
                break;
            case 58:
                numberPlayer = MediaPlayer.create(this, R.raw.cinquantotto);
                break;
            case 59:
                numberPlayer = MediaPlayer.create(this, R.raw.cinquantanove);
                break;
            case 60:
                numberPlayer = MediaPlayer.create(this, R.raw.sessanta);
                break;
            case 61:
                numberPlayer = MediaPlayer.create(this, R.raw.sessantuno);
                break;
            case 62:
                numberPlayer = MediaPlayer.create(this, R.raw.sessantadue);
                break;
            case 63:
                numberPlayer = MediaPlayer.create(this, R.raw.sessantatre);
                break;
            case 64:
                numberPlayer = MediaPlayer.create(this, R.raw.sessantaquattro);
                break;
            case 65:
                numberPlayer = MediaPlayer.create(this, R.raw.sessantacinque);
                break;
            case 66:
                numberPlayer = MediaPlayer.create(this, R.raw.sessantasei);
                break;
            case 67:
                numberPlayer = MediaPlayer.create(this, R.raw.sessantasette);
                break;
            case 68:
                numberPlayer = MediaPlayer.create(this, R.raw.sessantotto);
                break;
            case 69:
                numberPlayer = MediaPlayer.create(this, R.raw.sessantanove);
                break;
            case 70:
                numberPlayer = MediaPlayer.create(this, R.raw.settanta);
                break;
            case 71:
                numberPlayer = MediaPlayer.create(this, R.raw.settantuno);
                break;
            case 72:
                numberPlayer = MediaPlayer.create(this, R.raw.settantadue);
                break;
            case 73:
                numberPlayer = MediaPlayer.create(this, R.raw.settantatre);
                break;
            case 74:
                numberPlayer = MediaPlayer.create(this, R.raw.settantaquattro);
                break;
            case 75:
                numberPlayer = MediaPlayer.create(this, R.raw.settantacinque);
                break;
            case 76:
                numberPlayer = MediaPlayer.create(this, R.raw.settantasei);
                break;
            case 77:
                numberPlayer = MediaPlayer.create(this, R.raw.settantasette);
                break;
            case 78:
                numberPlayer = MediaPlayer.create(this, R.raw.settantotto);
                break;
            case 79:
                numberPlayer = MediaPlayer.create(this, R.raw.settantanove);
                break;
            case 80:
                numberPlayer = MediaPlayer.create(this, R.raw.ottanta);
                break;
            case 81:
                numberPlayer = MediaPlayer.create(this, R.raw.ottantuno);
                break;
            case 82:
                numberPlayer = MediaPlayer.create(this, R.raw.ottantadue);
                break;
            case 83:
                numberPlayer = MediaPlayer.create(this, R.raw.ottantatre);
                break;
            case 84:
                numberPlayer = MediaPlayer.create(this, R.raw.ottantaquattro);
                break;
            case 85:
                numberPlayer = MediaPlayer.create(this, R.raw.ottantacinque);
                break;
            case 86:
                numberPlayer = MediaPlayer.create(this, R.raw.ottantasei);
                break;
            case 87:
                numberPlayer = MediaPlayer.create(this, R.raw.ottantasette);
                break;
            case 88:
                numberPlayer = MediaPlayer.create(this, R.raw.ottantotto);
                break;
            case 89:
                numberPlayer = MediaPlayer.create(this, R.raw.ottantanove);
                break;
            case 90:
                numberPlayer = MediaPlayer.create(this, R.raw.novanta);
                break;
            default:
                break;
        }
        // Looping is turned off, so the clip plays once each time playAudioIfCurrent starts it.
        if (numberPlayer != null)
            numberPlayer.setLooping(false);
    }

    /**
     * Opens the engine's voice-data installer. If that activity can't be launched, installation is
     * skipped and a fresh TextToSpeech is built from whatever data exists, with the old engine
     * shut down first so two are not bound at once. onInit then decides whether the locale can be
     * used.
     */
    private void installTtsData() {
        try {
            final Intent intent = new Intent();
            intent.setAction(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA);
            MainActivity.startActivitySafely(this, intent);
        } catch (final SecurityException | ActivityNotFoundException e) {
            e.printStackTrace();
            try {
                if (tts != null)
                    tts.shutdown();
                tts = new TextToSpeech(MainActivity.this, MainActivity.this);
            } catch (final Exception ex) {
                ex.printStackTrace();
                // If the engine can't even be constructed, speech stays off; the Play button keeps
                // whatever state bindViews or onInit last gave it.
                ttsReady = false;
            }
        }
    }

    /**
     * True when the manufacturer is amazon and the model is either exactly Kindle Fire or starts
     * with KF. It is one of three hints onCreate uses to turn on Amazon mode.
     */
    private boolean isKindleFire() {
        return Build.MANUFACTURER.equalsIgnoreCase("amazon") &&
            (Build.MODEL.equalsIgnoreCase("Kindle Fire") || Build.MODEL.startsWith("KF"));
    }

    // mostra il numero corrente
    private void showCurrentNumber() {
        // numberText is checked for null, but cards and currentIndex are not, so this must only
        // run after at least one draw, when currentIndex is 0 or more.
        if (numberText != null) {
            numberText.setText(cards.get(currentIndex).getNumber());
            tiltCard();
        }
        // English mode shows the English caption; Italian and Neapolitan both show the card's
        // toString() text.
        if (language == 2)
            descriptionText.setText(cards.get(currentIndex).getEnglish());
        else
            descriptionText.setText(cards.get(currentIndex).toString());
    }

    // collega gli elementi del layout alle variabili
    private void bindViews() {
        // definisco il listener al click sul bottone prev
        View.OnClickListener prevClickListener = new View.OnClickListener() {
            // The three listeners only forward to previousNumber, speakCurrent and nextNumber.
            // Button taps therefore go through the same code as the menu item and the shake
            // listener.
            @Override
            public void onClick(View v) {
                previousNumber();
            }
        };
        // definisco il listener al click sul bottone play
        View.OnClickListener playClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                speakCurrent();
            }
        };
        // definisco il listener al click sul bottone next
        View.OnClickListener nextClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nextNumber();
            }
        };
        // inizzializzo le vairabili per i controlli
        extractLayout = findViewById(R.id.LayoutEstratto);
        numberText = findViewById(R.id.estratto);
        try {
            // Font loading errors are caught and only logged, and numberText keeps the layout's
            // default typeface. A null font is left unapplied.
            if (tombolaFont == null)
                tombolaFont = Typeface.createFromAsset(getAssets(), "tt0365m.ttf");
            if (tombolaFont != null)
                numberText.setTypeface(tombolaFont);
        } catch (Exception e) {
            e.printStackTrace();
        }
        descriptionText = findViewById(R.id.testo);
        prevButton = findViewById(R.id.Prev);
        playButton = findViewById(R.id.Play);
        nextButton = findViewById(R.id.Next);
        // Restores button visibility from currentIndex after a layout is inflated. Prev is hidden
        // on the first card and before any draw; Next is hidden on the last card, index 89.
        if (currentIndex < 1) {
            prevButton.setVisibility(View.INVISIBLE);
            prevButton.setEnabled(false);
        } else {
            prevButton.setEnabled(true);
            prevButton.setVisibility(View.VISIBLE);
            if (currentIndex == 89) {
                nextButton.setVisibility(View.INVISIBLE);
                nextButton.setEnabled(false);
            }
        }
        // Play stays hidden until onInit sets ttsReady, and onInit shows it again on success.
        if (!ttsReady) {
            playButton.setVisibility(View.INVISIBLE);
            playButton.setEnabled(false);
        }
        // The listeners are attached to the newly found views each time, since the old views went
        // away with the previous layout.
        prevButton.setOnClickListener(prevClickListener);
        playButton.setOnClickListener(playClickListener);
        nextButton.setOnClickListener(nextClickListener);
    }

    // colora il tabellone
    private void highlightBoard() {
        // Repaints the landscape board. All ninety cells first go back to white, then every card
        // from index 0 to currentIndex is coloured by its block of five. Repainting from scratch
        // means a step back with Prev also clears a number that is no longer drawn. If a cell id
        // is missing from the current layout, findViewById returns null and the resulting
        // exception is caught below, leaving the board partly painted.
        try {
            resetBoardColors();
            for (short i = 0; i < currentIndex + 1; i++) {
                // Example: card 17 lies in block 16-20 and gets rgb(153, 204, 0); card 36 lies in
                // 36-40 and gets rgb(255, 68, 68). Blocks that share a colour are the three rows
                // that checkWinnings joins for a tombola.
                switch (Integer.parseInt(cards.get(i).getNumber())) {
                    case 1:
                        findViewById(R.id.N01)
                            .setBackgroundColor(Color.rgb(255, 153, 102));
                        break;
                    case 2:
                        findViewById(R.id.N02)
                            .setBackgroundColor(Color.rgb(255, 153, 102));
                        break;
                    case 3:
                        findViewById(R.id.N03)
                            .setBackgroundColor(Color.rgb(255, 153, 102));
                        break;
                    case 4:
                        findViewById(R.id.N04)
                            .setBackgroundColor(Color.rgb(255, 153, 102));
                        break;
                    case 5:
                        findViewById(R.id.N05)
                            .setBackgroundColor(Color.rgb(255, 153, 102));
                        break;
                    case 6:
                        findViewById(R.id.N06).setBackgroundColor(
                            Color.rgb(153, 204, 0));
                        break;
                    case 7:
                        findViewById(R.id.N07).setBackgroundColor(
                            Color.rgb(153, 204, 0));
                        break;
                    case 8:
                        findViewById(R.id.N08).setBackgroundColor(
                            Color.rgb(153, 204, 0));
                        break;
                    case 9:
                        findViewById(R.id.N09).setBackgroundColor(
                            Color.rgb(153, 204, 0));
                        break;
                    case 10:
                        findViewById(R.id.N10).setBackgroundColor(
                            Color.rgb(153, 204, 0));
                        break;
                    case 11:
                        findViewById(R.id.N11)
                            .setBackgroundColor(Color.rgb(255, 153, 102));
                        break;
                    case 12:
                        findViewById(R.id.N12)
                            .setBackgroundColor(Color.rgb(255, 153, 102));
                        break;
                    case 13:
                        findViewById(R.id.N13)
                            .setBackgroundColor(Color.rgb(255, 153, 102));
                        break;
                    case 14:
                        findViewById(R.id.N14)
                            .setBackgroundColor(Color.rgb(255, 153, 102));
                        break;
                    case 15:
                        findViewById(R.id.N15)
                            .setBackgroundColor(Color.rgb(255, 153, 102));
                        break;
                    case 16:
                        findViewById(R.id.N16).setBackgroundColor(
                            Color.rgb(153, 204, 0));
                        break;
                    case 17:
                        findViewById(R.id.N17).setBackgroundColor(
                            Color.rgb(153, 204, 0));
                        break;
                    case 18:
                        findViewById(R.id.N18).setBackgroundColor(
                            Color.rgb(153, 204, 0));
                        break;
                    case 19:
                        findViewById(R.id.N19).setBackgroundColor(
                            Color.rgb(153, 204, 0));
                        break;
                    case 20:
                        findViewById(R.id.N20).setBackgroundColor(
                            Color.rgb(153, 204, 0));
                        break;
                    case 21:
                        findViewById(R.id.N21)
                            .setBackgroundColor(Color.rgb(255, 153, 102));
                        break;
                    case 22:
                        findViewById(R.id.N22)
                            .setBackgroundColor(Color.rgb(255, 153, 102));
                        break;
                    case 23:
                        findViewById(R.id.N23)
                            .setBackgroundColor(Color.rgb(255, 153, 102));
                        break;
                    case 24:
                        findViewById(R.id.N24)
                            .setBackgroundColor(Color.rgb(255, 153, 102));
                        break;
                    case 25:
                        findViewById(R.id.N25)
                            .setBackgroundColor(Color.rgb(255, 153, 102));
                        break;
                    case 26:
                        findViewById(R.id.N26).setBackgroundColor(
                            Color.rgb(153, 204, 0));
                        break;
                    case 27:
                        findViewById(R.id.N27).setBackgroundColor(
                            Color.rgb(153, 204, 0));
                        break;
                    case 28:
                        findViewById(R.id.N28).setBackgroundColor(
                            Color.rgb(153, 204, 0));
                        break;
                    case 29:
                        findViewById(R.id.N29).setBackgroundColor(
                            Color.rgb(153, 204, 0));
                        break;
                    case 30:
                        findViewById(R.id.N30).setBackgroundColor(
                            Color.rgb(153, 204, 0));
                        break;
                    case 31:
                        findViewById(R.id.N31).setBackgroundColor(
                            Color.rgb(51, 181, 229));
                        break;
                    case 32:
                        findViewById(R.id.N32).setBackgroundColor(
                            Color.rgb(51, 181, 229));
                        break;
                    case 33:
                        findViewById(R.id.N33).setBackgroundColor(
                            Color.rgb(51, 181, 229));
                        break;
                    case 34:
                        findViewById(R.id.N34).setBackgroundColor(
                            Color.rgb(51, 181, 229));
                        break;
                    case 35:
                        findViewById(R.id.N35).setBackgroundColor(
                            Color.rgb(51, 181, 229));
                        break;
                    case 36:
                        findViewById(R.id.N36).setBackgroundColor(
                            Color.rgb(255, 68, 68));
                        break;
                    case 37:
                        findViewById(R.id.N37).setBackgroundColor(
                            Color.rgb(255, 68, 68));
                        break;
                    case 38:
                        findViewById(R.id.N38).setBackgroundColor(
                            Color.rgb(255, 68, 68));
                        break;
                    case 39:
                        findViewById(R.id.N39).setBackgroundColor(
                            Color.rgb(255, 68, 68));
                        break;
                    case 40:
                        findViewById(R.id.N40).setBackgroundColor(
                            Color.rgb(255, 68, 68));
                        break;
                    case 41:
                        findViewById(R.id.N41).setBackgroundColor(
                            Color.rgb(51, 181, 229));
                        break;
                    case 42:
                        findViewById(R.id.N42).setBackgroundColor(
                            Color.rgb(51, 181, 229));
                        break;
                    case 43:
                        findViewById(R.id.N43).setBackgroundColor(
                            Color.rgb(51, 181, 229));
                        break;
                    case 44:
                        findViewById(R.id.N44).setBackgroundColor(
                            Color.rgb(51, 181, 229));
                        break;
                    case 45:
                        findViewById(R.id.N45).setBackgroundColor(
                            Color.rgb(51, 181, 229));
                        break;
                    case 46:
                        findViewById(R.id.N46).setBackgroundColor(
                            Color.rgb(255, 68, 68));
                        break;
                    case 47:
                        findViewById(R.id.N47).setBackgroundColor(
                            Color.rgb(255, 68, 68));
                        break;
                    case 48:
                        findViewById(R.id.N48).setBackgroundColor(
                            Color.rgb(255, 68, 68));
                        break;
                    case 49:
                        findViewById(R.id.N49).setBackgroundColor(
                            Color.rgb(255, 68, 68));
                        break;
                    case 50:
                        findViewById(R.id.N50).setBackgroundColor(
                            Color.rgb(255, 68, 68));
                        break;
                    case 51:
                        findViewById(R.id.N51).setBackgroundColor(
                            Color.rgb(51, 181, 229));
                        break;
                    case 52:
                        findViewById(R.id.N52).setBackgroundColor(
                            Color.rgb(51, 181, 229));
                        break;
                    case 53:
                        findViewById(R.id.N53).setBackgroundColor(
                            Color.rgb(51, 181, 229));
                        break;
                    case 54:
                        findViewById(R.id.N54).setBackgroundColor(
                            Color.rgb(51, 181, 229));
                        break;
                    case 55:
                        findViewById(R.id.N55).setBackgroundColor(
                            Color.rgb(51, 181, 229));
                        break;
                    case 56:
                        findViewById(R.id.N56).setBackgroundColor(
                            Color.rgb(255, 68, 68));
                        break;
                    case 57:
                        findViewById(R.id.N57).setBackgroundColor(
                            Color.rgb(255, 68, 68));
                        break;
                    case 58:
                        findViewById(R.id.N58).setBackgroundColor(
                            Color.rgb(255, 68, 68));
                        break;
                    case 59:
                        findViewById(R.id.N59).setBackgroundColor(
                            Color.rgb(255, 68, 68));
                        break;
                    case 60:
                        findViewById(R.id.N60).setBackgroundColor(
                            Color.rgb(255, 68, 68));
                        break;
                    case 61:
                        findViewById(R.id.N61).setBackgroundColor(
                            Color.rgb(170, 102, 204));
                        break;
                    case 62:
                        findViewById(R.id.N62).setBackgroundColor(
                            Color.rgb(170, 102, 204));
                        break;
                    case 63:
                        findViewById(R.id.N63).setBackgroundColor(
                            Color.rgb(170, 102, 204));
                        break;
                    case 64:
                        findViewById(R.id.N64).setBackgroundColor(
                            Color.rgb(170, 102, 204));
                        break;
                    case 65:
                        findViewById(R.id.N65).setBackgroundColor(
                            Color.rgb(170, 102, 204));
                        break;
                    case 66:
                        findViewById(R.id.N66).setBackgroundColor(
                            Color.rgb(255, 187, 51));
                        break;
                    case 67:
                        findViewById(R.id.N67).setBackgroundColor(
                            Color.rgb(255, 187, 51));
                        break;
                    case 68:
                        findViewById(R.id.N68).setBackgroundColor(
                            Color.rgb(255, 187, 51));
                        break;
                    case 69:
                        findViewById(R.id.N69).setBackgroundColor(
                            Color.rgb(255, 187, 51));
                        break;
                    case 70:
                        findViewById(R.id.N70).setBackgroundColor(
                            Color.rgb(255, 187, 51));
                        break;
                    case 71:
                        findViewById(R.id.N71).setBackgroundColor(
                            Color.rgb(170, 102, 204));
                        break;
                    case 72:
                        findViewById(R.id.N72).setBackgroundColor(
                            Color.rgb(170, 102, 204));
                        break;
                    case 73:
                        findViewById(R.id.N73).setBackgroundColor(
                            Color.rgb(170, 102, 204));
                        break;
                    case 74:
                        findViewById(R.id.N74).setBackgroundColor(
                            Color.rgb(170, 102, 204));
                        break;
                    case 75:
                        findViewById(R.id.N75).setBackgroundColor(
                            Color.rgb(170, 102, 204));
                        break;
                    case 76:
                        findViewById(R.id.N76).setBackgroundColor(
                            Color.rgb(255, 187, 51));
                        break;
                    case 77:
                        findViewById(R.id.N77).setBackgroundColor(
                            Color.rgb(255, 187, 51));
                        break;
                    case 78:
                        findViewById(R.id.N78).setBackgroundColor(
                            Color.rgb(255, 187, 51));
                        break;
                    case 79:
                        findViewById(R.id.N79).setBackgroundColor(
                            Color.rgb(255, 187, 51));
                        break;
                    case 80:
                        findViewById(R.id.N80).setBackgroundColor(
                            Color.rgb(255, 187, 51));
                        break;
                    case 81:
                        findViewById(R.id.N81).setBackgroundColor(
                            Color.rgb(170, 102, 204));
                        break;
                    case 82:
                        findViewById(R.id.N82).setBackgroundColor(
                            Color.rgb(170, 102, 204));
                        break;
                    case 83:
                        findViewById(R.id.N83).setBackgroundColor(
                            Color.rgb(170, 102, 204));
                        break;
                    case 84:
                        findViewById(R.id.N84).setBackgroundColor(
                            Color.rgb(170, 102, 204));
                        break;
                    case 85:
                        findViewById(R.id.N85).setBackgroundColor(
                            Color.rgb(170, 102, 204));
                        break;
                    case 86:
                        findViewById(R.id.N86).setBackgroundColor(
                            Color.rgb(255, 187, 51));
                        break;
                    case 87:
                        findViewById(R.id.N87).setBackgroundColor(
                            Color.rgb(255, 187, 51));
                        break;
                    case 88:
                        findViewById(R.id.N88).setBackgroundColor(
                            Color.rgb(255, 187, 51));
                        break;
                    case 89:
                        findViewById(R.id.N89).setBackgroundColor(
                            Color.rgb(255, 187, 51));
                        break;
                    // default stands for 90, the only value left after cases 1 to 89, because
                    // cards holds only the numbers 1 to 90.
                    default:
                        findViewById(R.id.N90).setBackgroundColor(
                            Color.rgb(255, 187, 51));
                        break;
                }
            }
            // Invalidates the board container so the new backgrounds are drawn.
            findViewById(R.id.tabellone_layout).invalidate();
        } catch (final Exception ex) {
            ex.printStackTrace();
        }
    }

    // resetta il colore di tutto il tabellone
    private void resetBoardColors() {
        // Walks all 90 cards instead of counting 1 to 90. Since the list holds each number exactly
        // once, every cell ends up white either way. Byte.parseByte works because 90 fits in a
        // byte. Exceptions here reach highlightBoard, its only caller, which catches them.
        for (byte a = 0; a < 90; a++) {
            switch (Byte.parseByte(cards.get(a).getNumber())) {
                case 1:
                    findViewById(R.id.N01)
                        .setBackgroundColor(Color.WHITE);
                    break;
                case 2:
                    findViewById(R.id.N02)
                        .setBackgroundColor(Color.WHITE);
                    break;
                case 3:
                    findViewById(R.id.N03)
                        .setBackgroundColor(Color.WHITE);
                    break;
                case 4:
                    findViewById(R.id.N04)
                        .setBackgroundColor(Color.WHITE);
                    break;
                case 5:
                    findViewById(R.id.N05)
                        .setBackgroundColor(Color.WHITE);
                    break;
                case 6:
                    findViewById(R.id.N06)
                        .setBackgroundColor(Color.WHITE);
                    break;
                case 7:
                    findViewById(R.id.N07)
                        .setBackgroundColor(Color.WHITE);
                    break;
                case 8:
                    findViewById(R.id.N08)
                        .setBackgroundColor(Color.WHITE);
                    break;
                case 9:
                    findViewById(R.id.N09)
                        .setBackgroundColor(Color.WHITE);
                    break;
                case 10:
                    findViewById(R.id.N10)
                        .setBackgroundColor(Color.WHITE);
                    break;
                case 11:
                    findViewById(R.id.N11)
                        .setBackgroundColor(Color.WHITE);
                    break;
                case 12:
                    findViewById(R.id.N12)
                        .setBackgroundColor(Color.WHITE);
                    break;
                case 13:
                    findViewById(R.id.N13)
                        .setBackgroundColor(Color.WHITE);
                    break;
                case 14:
                    findViewById(R.id.N14)
                        .setBackgroundColor(Color.WHITE);
                    break;
                case 15:
                    findViewById(R.id.N15)
                        .setBackgroundColor(Color.WHITE);
                    break;
                case 16:
                    findViewById(R.id.N16)
                        .setBackgroundColor(Color.WHITE);
                    break;
                case 17:
                    findViewById(R.id.N17)
                        .setBackgroundColor(Color.WHITE);
                    break;
                case 18:
                    findViewById(R.id.N18)
                        .setBackgroundColor(Color.WHITE);
                    break;
                case 19:
                    findViewById(R.id.N19)
                        .setBackgroundColor(Color.WHITE);
                    break;
                case 20:
                    findViewById(R.id.N20)
                        .setBackgroundColor(Color.WHITE);
                    break;
                case 21:
                    findViewById(R.id.N21)
                        .setBackgroundColor(Color.WHITE);
                    break;
                case 22:
                    findViewById(R.id.N22)
                        .setBackgroundColor(Color.WHITE);
                    break;
                case 23:
                    findViewById(R.id.N23)
                        .setBackgroundColor(Color.WHITE);
                    break;
                case 24:
                    findViewById(R.id.N24)
                        .setBackgroundColor(Color.WHITE);
                    break;
                case 25:
                    findViewById(R.id.N25)
                        .setBackgroundColor(Color.WHITE);
                    break;
                case 26:
                    findViewById(R.id.N26)
                        .setBackgroundColor(Color.WHITE);
                    break;
                case 27:
                    findViewById(R.id.N27)
                        .setBackgroundColor(Color.WHITE);
                    break;
                case 28:
                    findViewById(R.id.N28)
                        .setBackgroundColor(Color.WHITE);
                    break;
                case 29:
                    findViewById(R.id.N29)
                        .setBackgroundColor(Color.WHITE);
                    break;
                case 30:
                    findViewById(R.id.N30)
                        .setBackgroundColor(Color.WHITE);
                    break;
                case 31:
                    findViewById(R.id.N31)
                        .setBackgroundColor(Color.WHITE);
                    break;
                case 32:
                    findViewById(R.id.N32)
                        .setBackgroundColor(Color.WHITE);
                    break;
                case 33:
                    findViewById(R.id.N33)
                        .setBackgroundColor(Color.WHITE);
                    break;
                case 34:
                    findViewById(R.id.N34)
                        .setBackgroundColor(Color.WHITE);
                    break;
                case 35:
                    findViewById(R.id.N35)
                        .setBackgroundColor(Color.WHITE);
                    break;
                case 36:
                    findViewById(R.id.N36)
                        .setBackgroundColor(Color.WHITE);
                    break;
                case 37:
                    findViewById(R.id.N37)
                        .setBackgroundColor(Color.WHITE);
                    break;
                case 38:
                    findViewById(R.id.N38)
                        .setBackgroundColor(Color.WHITE);
                    break;
                case 39:
                    findViewById(R.id.N39)
                        .setBackgroundColor(Color.WHITE);
                    break;
                case 40:
                    findViewById(R.id.N40)
                        .setBackgroundColor(Color.WHITE);
                    break;
                case 41:
                    findViewById(R.id.N41)
                        .setBackgroundColor(Color.WHITE);
                    break;
                case 42:
                    findViewById(R.id.N42)
                        .setBackgroundColor(Color.WHITE);
                    break;
                case 43:
                    findViewById(R.id.N43)
                        .setBackgroundColor(Color.WHITE);
                    break;
                case 44:
                    findViewById(R.id.N44)
                        .setBackgroundColor(Color.WHITE);
                    break;
                case 45:
                    findViewById(R.id.N45)
                        .setBackgroundColor(Color.WHITE);
                    break;
                case 46:
                    findViewById(R.id.N46)
                        .setBackgroundColor(Color.WHITE);
                    break;
                case 47:
                    findViewById(R.id.N47)
                        .setBackgroundColor(Color.WHITE);
                    break;
                case 48:
                    findViewById(R.id.N48)
                        .setBackgroundColor(Color.WHITE);
                    break;
                case 49:
                    findViewById(R.id.N49)
                        .setBackgroundColor(Color.WHITE);
                    break;
                case 50:
                    findViewById(R.id.N50)
                        .setBackgroundColor(Color.WHITE);
                    break;
                case 51:
                    findViewById(R.id.N51)
                        .setBackgroundColor(Color.WHITE);
                    break;
                case 52:
                    findViewById(R.id.N52)
                        .setBackgroundColor(Color.WHITE);
                    break;
                case 53:
                    findViewById(R.id.N53)
                        .setBackgroundColor(Color.WHITE);
                    break;
                case 54:
                    findViewById(R.id.N54)
                        .setBackgroundColor(Color.WHITE);
                    break;
                case 55:
                    findViewById(R.id.N55)
                        .setBackgroundColor(Color.WHITE);
                    break;
                case 56:
                    findViewById(R.id.N56)
                        .setBackgroundColor(Color.WHITE);
                    break;
                case 57:
                    findViewById(R.id.N57)
                        .setBackgroundColor(Color.WHITE);
                    break;
                case 58:
                    findViewById(R.id.N58)
                        .setBackgroundColor(Color.WHITE);
                    break;
                case 59:
                    findViewById(R.id.N59)
                        .setBackgroundColor(Color.WHITE);
                    break;
                case 60:
                    findViewById(R.id.N60)
                        .setBackgroundColor(Color.WHITE);
                    break;
                case 61:
                    findViewById(R.id.N61)
                        .setBackgroundColor(Color.WHITE);
                    break;
                case 62:
                    findViewById(R.id.N62)
                        .setBackgroundColor(Color.WHITE);
                    break;
                case 63:
                    findViewById(R.id.N63)
                        .setBackgroundColor(Color.WHITE);
                    break;
                case 64:
                    findViewById(R.id.N64)
                        .setBackgroundColor(Color.WHITE);
                    break;
                case 65:
                    findViewById(R.id.N65)
                        .setBackgroundColor(Color.WHITE);
                    break;
                case 66:
                    findViewById(R.id.N66)
                        .setBackgroundColor(Color.WHITE);
                    break;
                case 67:
                    findViewById(R.id.N67)
                        .setBackgroundColor(Color.WHITE);
                    break;
                case 68:
                    findViewById(R.id.N68)
                        .setBackgroundColor(Color.WHITE);
                    break;
                case 69:
                    findViewById(R.id.N69)
                        .setBackgroundColor(Color.WHITE);
                    break;
                case 70:
                    findViewById(R.id.N70)
                        .setBackgroundColor(Color.WHITE);
                    break;
                case 71:
                    findViewById(R.id.N71)
                        .setBackgroundColor(Color.WHITE);
                    break;
                case 72:
                    findViewById(R.id.N72)
                        .setBackgroundColor(Color.WHITE);
                    break;
                case 73:
                    findViewById(R.id.N73)
                        .setBackgroundColor(Color.WHITE);
                    break;
                case 74:
                    findViewById(R.id.N74)
                        .setBackgroundColor(Color.WHITE);
                    break;
                case 75:
                    findViewById(R.id.N75)
                        .setBackgroundColor(Color.WHITE);
                    break;
                case 76:
                    findViewById(R.id.N76)
                        .setBackgroundColor(Color.WHITE);
                    break;
                case 77:
                    findViewById(R.id.N77)
                        .setBackgroundColor(Color.WHITE);
                    break;
                case 78:
                    findViewById(R.id.N78)
                        .setBackgroundColor(Color.WHITE);
                    break;
                case 79:
                    findViewById(R.id.N79)
                        .setBackgroundColor(Color.WHITE);
                    break;
                case 80:
                    findViewById(R.id.N80)
                        .setBackgroundColor(Color.WHITE);
                    break;
                case 81:
                    findViewById(R.id.N81)
                        .setBackgroundColor(Color.WHITE);
                    break;
                case 82:
                    findViewById(R.id.N82)
                        .setBackgroundColor(Color.WHITE);
                    break;
                case 83:
                    findViewById(R.id.N83)
                        .setBackgroundColor(Color.WHITE);
                    break;
                case 84:
                    findViewById(R.id.N84)
                        .setBackgroundColor(Color.WHITE);
                    break;
                case 85:
                    findViewById(R.id.N85)
                        .setBackgroundColor(Color.WHITE);
                    break;
                case 86:
                    findViewById(R.id.N86)
                        .setBackgroundColor(Color.WHITE);
                    break;
                case 87:
                    findViewById(R.id.N87)
                        .setBackgroundColor(Color.WHITE);
                    break;
                case 88:
                    findViewById(R.id.N88)
                        .setBackgroundColor(Color.WHITE);
                    break;
                case 89:
                    findViewById(R.id.N89)
                        .setBackgroundColor(Color.WHITE);
                    break;
                default:
                    findViewById(R.id.N90)
                        .setBackgroundColor(Color.WHITE);
                    break;
            }
        }
    }

    // resetta il tabellone e ricomincia il gioco
    private void restartGame() {
        // Resets the prize states before the shuffle, so checkWinnings on the first new draw
        // starts from zero. currentIndex goes back to -1 so that nextNumber moves to index 0,
        // shows the first card of the new order, and in landscape repaints the board through
        // speakCurrent.
        amboState = 0;
        ternoState = 0;
        quaternaState = 0;
        quintinaState = 0;
        tombolaState = 0;
        prevButton.setVisibility(View.INVISIBLE);
        prevButton.setEnabled(false);
        nextButton.setEnabled(true);
        nextButton.setVisibility(View.VISIBLE);
        // Shuffles in place, so the draw order of the finished game is lost and the board rebuilds
        // from the new first card.
        Collections.shuffle(cards);
        currentIndex = -1;
        // The caller in onOptionsItemSelected has already cancelled the previous toast, so this
        // welcome message is not queued behind it.
        toast = Toast.makeText(this, getString(R.string.auguri) + "!", Toast.LENGTH_LONG);
        toast.show();
        nextNumber();
    }

    /**
     * Called from the speech progress listener with the utterance id that speakCurrent assigned.
     * The work is posted to the UI thread because it reads numberText and drives the MediaPlayer,
     * while the listener's callback may arrive on another thread.
     */
    private void playAudioIfCurrent(final String utteranceId) {
        this.runOnUiThread(new Runnable() {
            // The clip starts only in Neapolitan mode, only while not paused, and only if the
            // finished utterance is the number still on screen. Example: if saying 17 ends after
            // Next already shows 42, the ids differ and nothing plays. In Italian and English the
            // number utterance also ends here, but it is ignored because language isn't 1.
            @Override
            public void run() {
                // se l'utteranceId coincide con il numero attuale fa partire il suono
                if (!isPaused && language == 1 && numberPlayer != null
                    && utteranceId.equals(numberText.getText()
                    .toString()))
                    numberPlayer.start();
            }
        });
    }

    // metodo chiamato per ruotare lo schermo
    private void rotateScreen() {
        // Requests the orientation opposite to the current rotation: 0 or 180 degrees switches to
        // landscape, 90 or 270 to portrait. Half a second later the timer hands orientation back
        // to the sensor, so the device can rotate freely again; without that step the activity
        // would stay locked in the forced orientation.
        int rotation = getWindowManager().getDefaultDisplay().getRotation();
        if (rotation == Surface.ROTATION_0
            || rotation == Surface.ROTATION_180) {
            // Changing the requested orientation leads to onConfigurationChanged, which inflates
            // the matching layout and, in landscape, repaints the board.
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // Only onFinish matters here. The tick interval is longer than the 500 ms total, so ticks
        // play no part.
        new CountDownTimer(500, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                MainActivity.this
                    .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            }
        }.start();
    }

    // micro rotazione alternata della carta
    private void tiltCard() {
        // Tilts the card two degrees, alternating with draw parity: index 0 leans +2, index 1
        // leans -2, index 2 leans +2 again. Consecutive cards therefore look different even when
        // the numbers are similar.
        if (currentIndex % 2 == 0)
            extractLayout.setRotation(2);
        else
            extractLayout.setRotation(-2);
    }

    /**
     * Writes the four persisted values with apply(), which saves in the background. The language
     * is stored as an int under the key Napoletano, and onCreate reads it back with default 3. In
     * this class it is called only from the exit confirmation, so changes made without leaving
     * that way are not stored here.
     */
    private void saveSettings() {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this)
            .edit();
        editor.putInt("Napoletano", language);
        editor.putBoolean("Audio", audioEnabled);
        editor.putBoolean("Vibra", vibrationEnabled);
        editor.putBoolean("Shake", shakeEnabled);
        editor.apply();
    }

    /**
     * isCancelable is false on first run, so a language has to be picked. The clicked row index
     * becomes the language code directly, which is why values must stay in the order ita, nap,
     * eng.
     */
    private void showLanguageDialog(final boolean isCancelable) {
        String[] values = {getString(R.string.ita),
            getString(R.string.nap), getString(R.string.eng)};
        final ArrayAdapter<String> adapter = new ArrayAdapter<>(this,
            R.layout.language, values);
        final AlertDialog.Builder languages = new AlertDialog.Builder(MainActivity.this);
        languages.setCancelable(isCancelable);
        languages.setTitle(fromHtml("<font color='#B4B4B4'>" + getString(R.string.language)
            + "</font>"))
            .setIcon(R.drawable.languaged).setAdapter(adapter,
            new DialogInterface.OnClickListener() {
                // Picking the current language again does nothing. Otherwise the caption switches
                // at once, and checkTtsData restarts engine setup so that onInit can apply the
                // matching locale; the choice is only persisted later by saveSettings.
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // seleziona l'elemento clickato
                    if (language != (byte) which) {
                        language = (byte) which;
                        showCurrentNumber();
                        checkTtsData();
                    }
                }
            });
        // Skipped when the activity is finishing, since its window may already be going away.
        if (!isFinishing())
            languages.show();
    }

    /**
     * Stores the engine and attaches the listener whose onDone forwards to playAudioIfCurrent.
     * onStart and onError are empty, so a failed utterance simply means no clip plays.
     */
    private void setupTtsListener(final TextToSpeech ttsInstance) {
        tts = ttsInstance;
        tts.setOnUtteranceProgressListener(new UtteranceProgressListener() {
            @Override
            public void onStart(final String utteranceId) {
            }

            @Override
            public void onDone(final String utteranceId) {
                playAudioIfCurrent(utteranceId);
            }

            @Override
            public void onError(final String utteranceId) {
            }
        });
    }

    /**
     * Opens the system TTS settings in its own task, because of FLAG_ACTIVITY_NEW_TASK. If no
     * activity answers, ttsUnavailable is set and the menu is refreshed so that
     * onPrepareOptionsMenu can remove the entry.
     */
    private void openTtsSettings() {
        final Intent intent = new Intent();
        intent.setAction("com.android.settings.TTS_SETTINGS");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            MainActivity.startActivitySafely(this, intent);
        } catch (final SecurityException | ActivityNotFoundException e) {
            e.printStackTrace();
            ttsUnavailable = true;
            refreshOptionsMenu();
        }
    }

    /**
     * Builds a new banner on each call and appends it to adViewLayout, with full width and the
     * height taken from banner_height. Called from the SDK initialisation callback and after every
     * configuration change, since a new layout also means a new container.
     */
    private void loadBannerAd() {
        MaxAdView adView = null;
        if (!usesAlternateAdUnit)
            adView = new MaxAdView("YOUR_MAX_AD_UNIT_ID", this);
        else
            adView = new MaxAdView("YOUR_MAX_AD_UNIT_ID_SAFE", this);
        final int heightPx = getResources().getDimensionPixelSize(R.dimen.banner_height);
        final LinearLayoutCompat.LayoutParams adParams = new LinearLayoutCompat.LayoutParams(
            LinearLayoutCompat.LayoutParams.MATCH_PARENT, heightPx);
        adView.setLayoutParams(adParams);
        LinearLayoutCompat adViewLayout = findViewById(R.id.adViewLayout);
        // aggiunge l'ad al layout
        adViewLayout.addView(adView);
        // inizia a caricare la pubblicità
        adView.loadAd();
        // Auto-refresh keeps the banner reloading on its own after this first load, with no
        // further calls from this class.
        adView.startAutoRefresh();
    }

    /**
     * invalidateOptionsMenu makes the system call onPrepareOptionsMenu again. Any exception or
     * error is swallowed, so a failed refresh just leaves the menu as it was.
     */
    private void refreshOptionsMenu() {
        try {
            invalidateOptionsMenu();
        } catch (final Exception | Error ignored) {
        }
    }

    /**
     * Uses two checks. If the package has a launch intent, the answer is whether that intent
     * resolves to any activity. Otherwise, or if the query returns null, it falls back to
     * getPackageInfo, where NameNotFoundException means the package is not installed. A null
     * PackageManager counts as not installed.
     */
    private boolean isPackageInstalled(final String packageName) {
        final PackageManager packageManager = getPackageManager();
        if (packageManager == null)
            return false;
        final Intent intent = packageManager.getLaunchIntentForPackage(packageName);
        if (intent != null) {
            final List<ResolveInfo> activities = packageManager.queryIntentActivities(
                intent, PackageManager.MATCH_DEFAULT_ONLY);
            if (activities != null)
                return !activities.isEmpty();
        }
        try {
            packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (final PackageManager.NameNotFoundException ex) {
            return false;
        }
    }

    // prossimo numero
    private void nextNumber() {
        // The upper bound 89 is the last index of the 90 cards, so taps or shakes after the last
        // draw are ignored. Order matters: showCurrentNumber writes the number into numberText
        // before speakCurrent reads it back for speech, the clip and the title, and checkWinnings
        // sees the new card because currentIndex was already advanced.
        if (currentIndex < 89) {
            currentIndex++;
            // Prev appears as soon as there is a previous card, that is from index 1 onwards.
            if (currentIndex > 0) {
                prevButton.setEnabled(true);
                prevButton.setVisibility(View.VISIBLE);
            }
            // On the last card Next is hidden and a toast asks who has won. The toast that was
            // showing is cancelled first.
            if (currentIndex == 89) {
                nextButton.setVisibility(View.INVISIBLE);
                nextButton.setEnabled(false);
                toast.cancel();
                toast = Toast.makeText(this, getString(R.string.chiVinto) + "?", Toast.LENGTH_LONG);
                toast.show();
            }
            showCurrentNumber();
            checkWinnings();
            speakCurrent();
        }
    }

    // pronuncia il numero corrente se l'audio è abilitato
    private void speakCurrent() {
        // Speech happens only with audio on and the engine ready, but the title update and the
        // board repaint below run every time. That is why Play and Prev refresh them too. The
        // number is read from numberText rather than from the card, so showCurrentNumber must have
        // run first.
        String textTotts;
        String textToNumber;
        if (audioEnabled) {
            // Stops a clip still playing from the previous number before anything new is spoken.
            if (numberPlayer != null && numberPlayer.isPlaying())
                numberPlayer.stop();
            // language < 3 leaves out the not-yet-chosen state.
            if (ttsReady && language < 3) {
                // se è in italiano
                HashMap<String, String> params = null;
                // Italian: speaks the number with the number text as its utterance id, then a 400
                // ms pause, then the Italian caption. The caption is the first line of the card
                // text, cut at the first slash. Example: card 24's first line is Le guardie / La
                // vigilia, so the part spoken is Le guardie. QUEUE_FLUSH on the number drops
                // whatever was still queued from an earlier draw, and QUEUE_ADD places the pause
                // and caption after it.
                if (language == 0) {
                    // prende tutta la descrizione
                    textTotts = cards.get(currentIndex).toString();
                    // solo la prima parte
                    textTotts = textTotts.split("[\n]")[0];
                    // se c'è una barra prende la prima
                    if (textTotts.contains("/"))
                        textTotts = textTotts.split("[/]")[0];
                    // Before API 21 the older speak and playSilence overloads are used; they take
                    // a params map, passed as null here, instead of an utterance id.
                    if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP) {
                        tts.speak(numberText.getText().toString(),
                            TextToSpeech.QUEUE_FLUSH, null);
                        tts.playSilence(400, TextToSpeech.QUEUE_ADD, null);
                        tts.speak(textTotts, TextToSpeech.QUEUE_ADD, null);
                    } else {
                        tts.speak(numberText.getText().toString(),
                            TextToSpeech.QUEUE_FLUSH, null,
                            numberText.getText().toString());
                        tts.playSilentUtterance(400, TextToSpeech.QUEUE_ADD, " ");
                        tts.speak(textTotts, TextToSpeech.QUEUE_ADD, null,
                            textTotts);
                    }
                } else if (language == 1) {
                    // se è in napoletano
                    // prepara l'audio del numero nel mediaplayer, se c'è un numero
                    if (numberText.getText().toString().length() > 0)
                        prepareNumberAudio(Short.parseShort(numberText.getText()
                            .toString()));
                    // il TextToSpeech legge il numero; al termine parte l'audio
                    if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP) {
                        // Neapolitan: the engine speaks only the number, and the clip for that
                        // number was loaded just above. The utterance id equals the number text,
                        // so when speaking ends, playAudioIfCurrent can match it and start the
                        // clip. Example: 7 loads the sette clip, the engine says 7, and onDone
                        // with id 7 starts it while numberText still reads 7. Before API 21 the id
                        // and the music stream go into the params map; without the id key the
                        // listener would have nothing to match.
                        params = new HashMap<>();
                        params.put(TextToSpeech.Engine.KEY_PARAM_STREAM, String
                            .valueOf(AudioManager.STREAM_MUSIC));
                        params.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, numberText.getText()
                            .toString());
                        tts.speak(numberText.getText().toString(),
                            TextToSpeech.QUEUE_FLUSH, params);
                    } else {
                        // From API 21 the utterance id is the fourth argument and no params are
                        // passed.
                        tts.speak(numberText.getText().toString(),
                            TextToSpeech.QUEUE_FLUSH, null,
                            numberText.getText().toString());
                    }
                } else {
                    // se è in inglese
                    // prende tutta la descrizione
                    textTotts = cards.get(currentIndex).getEnglish();
                    // se c'è una barra prende la prima parte
                    if (textTotts.contains("/")) {
                        // English captions are cut at their first slash only, with no line split.
                        // Example: card 3's Cat / Hunchback is spoken as Cat.
                        textTotts = textTotts.split("[/]")[0];
                    }
                    // English uses the same sequence as Italian: number with its utterance id, a
                    // 400 ms pause, then the caption, the first utterance flushing the queue.
                    if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP) {
                        tts.speak(numberText.getText().toString(),
                            TextToSpeech.QUEUE_FLUSH, null);
                        tts.playSilence(400, TextToSpeech.QUEUE_ADD, null);
                        tts.speak(textTotts, TextToSpeech.QUEUE_ADD, null);
                    } else {
                        tts.speak(numberText.getText().toString(),
                            TextToSpeech.QUEUE_FLUSH, null,
                            numberText.getText().toString());
                        tts.playSilentUtterance(400, TextToSpeech.QUEUE_ADD, " ");
                        tts.speak(textTotts, TextToSpeech.QUEUE_ADD, null,
                            textTotts);
                    }
                }
            }
        }
        // imposta il numero come titolo della scheda
        try {
            // The window title becomes the app name followed by the current number in bold accent
            // colour. Any failure while building it is only logged, and the old title stays.
            textToNumber = getString(R.string.app_name) + ": "
                + "<font color='#D64F28'><b>"
                + numberText.getText().toString() + "</b></font>";
            setTitle(fromHtml(textToNumber));
        } catch (final Exception e) {
            e.printStackTrace();
        }
        // se siamo in landscape, attribuisce il colore al tabellone
        if (isLandscape)
            highlightBoard();
    }

    // numero precedente
    private void previousNumber() {
        // The lower bound of 1 means currentIndex never drops below 0 here. checkWinnings is not
        // called, and announced prizes stay at 2, so going back never withdraws or repeats an
        // announcement.
        if (currentIndex >= 1) {
            currentIndex--;
            nextButton.setEnabled(true);
            nextButton.setVisibility(View.VISIBLE);
            // Back on the first card there is nothing earlier, so Prev is hidden and disabled.
            if (currentIndex == 0) {
                prevButton.setVisibility(View.INVISIBLE);
                prevButton.setEnabled(false);
            }
            showCurrentNumber();
            speakCurrent();
        }
    }

    /**
     * Display.getSize gives the current app area in pixels. onCreate and onConfigurationChanged
     * compare the height with getScreenWidth to decide whether the screen is landscape.
     */
    public int getScreenHeight() {
        WindowManager w = (WindowManager) getSystemService(WINDOW_SERVICE);
        Display d = w.getDefaultDisplay();
        Point p = new Point();
        d.getSize(p);
        return p.y;
    }

    /**
     * The width from the same Display.getSize call. A value greater than the height means
     * landscape.
     */
    public int getScreenWidth() {
        WindowManager w = (WindowManager) getSystemService(WINDOW_SERVICE);
        Display d = w.getDefaultDisplay();
        Point p = new Point();
        d.getSize(p);
        return p.x;
    }

    // avvia un'activity per un risultato, registrando la chiamata
    public static void startActivityForResultSafely(ComponentActivity activity,
            Intent intent, int requestCode) {
        // Logs the call, returns without doing anything for a null intent, and otherwise forwards
        // to startActivityForResult. Launch exceptions reach the caller, which is where
        // checkTtsData catches them.
        Logger.d("SafeDK-Special|SafeDK: Call> Landroidx/activity/ComponentActivity;->startActivityForResult(Landroid/content/Intent;I)V");
        if (intent == null) {
            return;
        }
        activity.startActivityForResult(intent, requestCode);
    }

    // avvia un'activity, registrando la chiamata
    public static void startActivitySafely(Context context, Intent intent) {
        // Logs the call, returns for a null intent, and otherwise forwards to startActivity.
        // SecurityException and ActivityNotFoundException reach the callers, each of which catches
        // them with its own fallback.
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        context.startActivity(intent);
    }

    /**
     * 291 is the request code that checkTtsData uses. A passing check replaces any existing engine
     * with a new TextToSpeech, whose onInit then sets the locale. Any other result code goes on to
     * the installer.
     */
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 291) {
            if (resultCode == TextToSpeech.Engine.CHECK_VOICE_DATA_PASS) {
                // The old engine is shut down before being replaced, so only one engine stays
                // bound to the activity.
                if (tts != null)
                    tts.shutdown();
                tts = new TextToSpeech(this, this);
            } else {
                // installa TTS
                installTtsData();
            }
        }
    }

    /**
     * Back never closes the activity directly: super is not called, and only the positive button
     * of the dialog leaves the app. Cancelling or pressing No keeps the game as it is.
     */
    @Override
    public void onBackPressed() {
        final AlertDialog.Builder closeApp = new AlertDialog.Builder(MainActivity.this)
            .setIcon(R.mipmap.ic_launcher)
            .setTitle(fromHtml(colorText(getString(android.R.string.dialog_alert_title))))
            .setCancelable(true)
            .setMessage(getString(R.string.exit))
            .setPositiveButton(
                getString(android.R.string.yes),
                new DialogInterface.OnClickListener() {
                    // Exit path: settings are saved first, since this is where they are written.
                    // Then the task is moved to the back, the activity finishes, the home screen
                    // is brought forward and the process ends with System.exit(0). The next launch
                    // therefore runs onCreate again, with a new shuffle.
                    @Override
                    public void onClick(DialogInterface dialog,
                                        int whichButton) {
                        saveSettings();
                        // riduce in icona, in quanto, a seconda della
                        // versione di Android, finish() potrebbe chiudere
                        // semplicemente l'Activity
                        // che ospita lo shortcut e non l'App tutta
                        try {
                            moveTaskToBack(true);
                        } catch (final RejectedExecutionException ignored) {
                        }
                        MainActivity.this.finish();
                        // chiudo il processo ritornando alla home
                        final Intent intent = new Intent(Intent.ACTION_MAIN);
                        intent.addCategory(Intent.CATEGORY_HOME);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        try {
                            MainActivity.startActivitySafely(MainActivity.this, intent);
                        } catch (final SecurityException | ActivityNotFoundException e) {
                            e.printStackTrace();
                        }
                        System.exit(0);
                    }
                }).setNegativeButton(
                getString(android.R.string.no), null);
        if (!MainActivity.this.isFinishing())
            closeApp.show();
    }

    /**
     * Runs when the activity handles a configuration change itself rather than being recreated, so
     * currentIndex, cards and the prize states are kept. Inflating the layout again drops every
     * view reference. The board is painted before bindViews because highlightBoard finds the cells
     * itself, and showCurrentNumber then refills the number and caption in the new views.
     */
    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // layout in base ad orientamento e dimensioni schermo
        MainActivity.this.setContentView(R.layout.activity_main);
        // legge larghezza e altezza dello schermo per vedere se è landscape
        // o portrait
        if (getScreenWidth() > getScreenHeight()) {
            isLandscape = true;
            highlightBoard();
        } else
            isLandscape = false;
        // bindViews ricollega i controlli
        bindViews();
        // ricarica il banner
        loadBannerAd();
        // mostra il numero corrente
        showCurrentNumber();
    }

    /**
     * Startup order: layout, stored settings, orientation, views, store detection, ad SDKs,
     * welcome toast, shake sensor, the 90 cards, shuffle, first draw, shake listener, and last
     * either the language dialog or speech setup. The first draw needs cards and toast to exist
     * already. Speech setup comes after it so that onInit can speak the number already on screen.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MainActivity.this.setContentView(R.layout.activity_main);
        // controlla dal nome del pacchetto quale ad unit usare
        final String packageName = getPackageName();
        // A fixed marker in the lower-cased package name chooses the alternate ad unit used by
        // loadBannerAd.
        usesAlternateAdUnit = packageName.toLowerCase().contains("examplestudio");
        if (usesAlternateAdUnit && !"YOUR_MAX_AD_UNIT_ID_SAFE".equals(getString(R.string.adUnitIdSafe)))
            return;
        else if (!"YOUR_MAX_AD_UNIT_ID".equals(getString(R.string.adUnitId)))
            return;
        // riprende le impostazioni, se presenti
        SharedPreferences sharedPrefs = PreferenceManager
            .getDefaultSharedPreferences(this);
        // The default 3 means no language has been stored yet; at the end of onCreate that shows
        // the language dialog instead of starting speech setup.
        language = (byte) sharedPrefs.getInt("Napoletano", 3);
        audioEnabled = sharedPrefs.getBoolean("Audio", true);
        vibrationEnabled = sharedPrefs.getBoolean("Vibra", true);
        shakeEnabled = sharedPrefs.getBoolean("Shake", true);
        // legge larghezza e altezza dello schermo per vedere se è landscape
        // o portrait
        if (this.getScreenWidth() > this.getScreenHeight()) {
            // Only set to true here. The field starts false, so a portrait start needs no else
            // branch.
            isLandscape = true;
        }
        // istanzia il vibrator
        vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        // collega i controlli
        bindViews();
        // rileva lo store di installazione
        final PackageManager packageManager = getPackageManager();
        // getInstallerPackageName reports which store installed the app and can return null.
        // Amazon mode is assumed when the Amazon store installed the app, when its app is present,
        // or when the device matches isKindleFire. It is dropped again whenever the Play Store
        // package is also installed.
        final String installer = packageManager.getInstallerPackageName(packageName);
        isAmazon = "com.amazon.venezia".equals(installer)
            || isPackageInstalled("com.amazon.venezia")
            || isKindleFire();
        if (isAmazon) {
            isAmazon = !isPackageInstalled("com.android.vending");
        }
        // Huawei mode needs the AppGallery installer or app and also no Play Store package. It is
        // not evaluated at all once Amazon mode is on.
        if (!isAmazon) {
            final boolean alternateMarket = "com.huawei.appmarket".equals(installer)
                || isPackageInstalled("com.huawei.appmarket");
            isHuawei = alternateMarket && !isPackageInstalled("com.android.vending");
        }
        // inizializza Amazon Ads
        AdRegistration.getInstance("YOUR_AMAZON_APP_KEY", this);
        // Registers the Amazon ad library for use through MAX mediation and accepts MRAID 1.0 to
        // 3.0 creatives under a custom policy.
        final DTBAdNetworkInfo networkInfo = new DTBAdNetworkInfo(DTBAdNetwork.MAX);
        AdRegistration.setAdNetworkInfo(networkInfo);
        AdRegistration.setMRAIDSupportedVersions(new String[]{"1.0", "2.0", "3.0"});
        AdRegistration.setMRAIDPolicy(MRAIDPolicy.CUSTOM);
        // inizializza AppLovin Sdk e carica il banner
        AppLovinSdk.getInstance(this).setMediationProvider("max");
        // The banner is loaded only from the initialisation callback, so no ad request is made
        // before the SDK reports ready.
        AppLovinSdk.initializeSdk(this,
            new AppLovinSdk.SdkInitializationListener() {
                @Override
                public void onSdkInitialized(final AppLovinSdkConfiguration configuration) {
                    loadBannerAd();
                }
            });
        // avvisa che buona fortuna!
        // This toast has to exist before the first nextNumber() call below. checkWinnings() and
        // the last-draw branch of nextNumber() call toast.cancel() with no null check.
        toast = Toast.makeText(this, getString(R.string.auguri) + "!", Toast.LENGTH_LONG);
        toast.show();
        // The detector is registered here and in onResume and unregistered in onStop; its listener
        // is attached only after the first draw, further down.
        shakeDetector = new ShakeDetector();
        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        sensorManager.registerListener(shakeDetector, sensorManager
            .getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_UI);
        // Each card holds its number, a two-line text (Italian line first, then the Neapolitan
        // line) and an English caption. A slash in either text separates alternative readings, and
        // speakCurrent speaks only the part before the first one.
        cards = new ArrayList<>();
        cards.add(new TombolaCard((byte) 1, "L'Italia" + "\n" + "L'Italia",
            "Italy"));
        cards.add(new TombolaCard((byte) 2, "La bambina" + "\n"
            + "'A piccerella", "Little girl"));
        cards.add(new TombolaCard((byte) 3, "La gatta" + "\n" + "'A jatta",
            "Cat / Hunchback"));
        cards.add(new TombolaCard((byte) 4, "Il maiale" + "\n" + "'O puorco",
            "Pig / Chair"));
        cards.add(new TombolaCard((byte) 5, "La mano" + "\n" + "'A mano",
            "Hand"));
        cards.add(new TombolaCard((byte) 6, "Quella che guarda verso terra"
            + "\n" + "Chella ca guarda 'nterra",
            "Part of woman's body that always looks down"));
        cards.add(new TombolaCard((byte) 7, "Il vaso di creta" + "\n"
            + "'O vasetto", "Pot / Seven mortal sins"));
        cards.add(new TombolaCard((byte) 8, "La Madonna" + "\n" + "'A Maronna",
            "Our Lady"));
        cards.add(new TombolaCard((byte) 9, "La figliolanza" + "\n"
            + "'A figliata", "Offspring"));
        cards.add(new TombolaCard((byte) 10, "I fagioli" + "\n" + "'E fasule",
            "Beans / Donkey"));
        cards.add(new TombolaCard((byte) 11, "I topolini" + "\n"
            + "'E suricille", "Mice"));
        cards.add(new TombolaCard((byte) 12, "Il soldato" + "\n" + "'O surdato",
            "Soldiers"));
        cards.add(new TombolaCard((byte) 13, "Sant'Antonio" + "\n"
            + "Sant'Antuono", "St Anthony"));
        cards.add(new TombolaCard((byte) 14, "L'ubriaco" + "\n" + "'O mbriaco",
            "The drunk"));
        cards.add(new TombolaCard((byte) 15, "Il ragazzo" + "\n" + "'O guaglione",
            "The boy / King "));
        cards.add(new TombolaCard((byte) 16, "Il culo" + "\n" + "'O culo",
            "Bottom / Butt"));
        cards.add(new TombolaCard((byte) 17, "La disgrazia" + "\n"
            + "'A desgrazia", "Bad luck"));
        cards.add(new TombolaCard((byte) 18, "Il sangue" + "\n" + "'O sang",
            "Blood"));
        cards.add(new TombolaCard((byte) 19, "La risata" + "\n" + "'A resata",
            "Laughter / St Joseph"));
        cards.add(new TombolaCard((byte) 20, "La festa" + "\n" + "'A festa",
            "Feast"));
        cards.add(new TombolaCard((byte) 21, "La donna nuda" + "\n"
            + "'A femmena annura", "Naked woman"));
        cards.add(new TombolaCard((byte) 22, "Il pazzo" + "\n" + "'O pazzo",
            "The madman"));
        cards.add(new TombolaCard((byte) 23, "Lo scemo" + "\n" + "'O scemo",
            "Fool"));
        cards.add(new TombolaCard((byte) 24, "Le guardie / La vigilia" + "\n"
            + "'E Gguardie / 'A vigilia", "The cops"));
        cards.add(new TombolaCard((byte) 25, "Natale" + "\n" + "Natale",
            "Christmas"));
        cards.add(new TombolaCard((byte) 26, "La piccola Anna" + "\n"
            + "Nanninella", "Little Annie"));
        cards.add(new TombolaCard((byte) 27, "Il pitale" + "\n" + "'O cantaro",
            "Chamber pot / Animal"));
        cards.add(new TombolaCard((byte) 28, "I seni" + "\n" + "'E zizze",
            "Breasts / Tits"));
        cards.add(new TombolaCard((byte) 29, "Il padre dei bambini" + "\n"
            + "'O pate d' 'e criature", "The father of the children"));
        cards.add(new TombolaCard((byte) 30, "Le palle del tenente" + "\n"
            + "'E palle d' 'o tenente",
            "Lieutenant's balls"));
        cards.add(new TombolaCard((byte) 31, "Il padrone di casa" + "\n"
            + "'O patrone 'e casa", "Landlord"));
        cards.add(new TombolaCard((byte) 32, "Il capitone" + "\n" + "'O capitone",
            "Big-headed"));
        cards.add(new TombolaCard((byte) 33, "Gli anni di Cristo" + "\n"
            + "L'anne 'e Cristo", "Christ's age"));
        cards.add(new TombolaCard((byte) 34, "La testa" + "\n" + "'A capa",
            "Head"));
        cards.add(new TombolaCard((byte) 35, "L'uccellino" + "\n"
            + "'Aucielluzzo", "Birdy"));
        cards.add(new TombolaCard((byte) 36, "Le nacchere" + "\n"
            + "'E castagnelle",
            "Castanets / Candy"));
        cards.add(new TombolaCard((byte) 37, "Il monaco" + "\n" + "'O monaco",
            "Monk"));
        cards.add(new TombolaCard((byte) 38, "Le botte" + "\n" + "'E mmazzate",
            "Blows"));
        cards.add(new TombolaCard((byte) 39, "Il cappio al collo" + "\n"
            + "'A fune nganno",
            "At gun point / Rope around the neck"));
        cards.add(new TombolaCard((byte) 40, "La noia" + "\n" + "'A noja",
            "Hernia / Snow"));
        cards.add(new TombolaCard((byte) 41, "Il coltello" + "\n" + "'O curtiello",
            "Knife"));
        cards.add(new TombolaCard((byte) 42, "Il caffè" + "\n" + "'O ccafè",
            "Coffee"));
        cards.add(new TombolaCard((byte) 43, "La donna al balcone" + "\n"
            + "Onna Pereta fore ò barcone",
            "Woman on her balcony"));
        cards.add(new TombolaCard((byte) 44, "La prigione" + "\n" + "'E ccancelle",
            "Jail"));
        cards.add(new TombolaCard((byte) 45, "Il vino buono" + "\n" + "'O vino bbuono",
            "Good wine"));
        cards.add(new TombolaCard((byte) 46, "Il denaro" + "\n" + "'E denare",
            "Money / Tomato"));
        cards.add(new TombolaCard((byte) 47, "Il morto" + "\n" + "'O muorto",
            "Dead man"));
        cards.add(new TombolaCard((byte) 48, "Il morto che parla" + "\n"
            + "'O muorto che pparla",
            "The talking dead man"));
        cards.add(new TombolaCard((byte) 49, "La carne" + "\n" + "'A carne",
            "A piece of meat"));
        cards.add(new TombolaCard((byte) 50, "Il pane" + "\n" + "'O ppane",
            "Bread"));
        cards.add(new TombolaCard((byte) 51, "Il giardino" + "\n" + "'O ciardino",
            "Courtyard"));
        cards.add(new TombolaCard((byte) 52, "La mamma" + "\n" + "'A mamma",
            "Mother"));
        cards.add(new TombolaCard((byte) 53, "Il vecchio" + "\n" + "'O viecchio",
            "Old man"));
        cards.add(new TombolaCard((byte) 54, "Il cappello" + "\n" + "'O cappiello",
            "Hat"));
        cards.add(new TombolaCard((byte) 55, "La musica" + "\n" + "'A museca",
            "Music"));
        cards.add(new TombolaCard((byte) 56, "La caduta" + "\n" + "'A caduta",
            "The fall"));
        cards.add(new TombolaCard((byte) 57, "Il gobbo" + "\n" + "'O scartellato",
            "Hunchback"));
        cards.add(new TombolaCard((byte) 58, "Il regalo" + "\n" + "'O regalo",
            "Bundle"));
        cards.add(new TombolaCard((byte) 59, "I peli" + "\n" + "'E pile",
            "Hair"));
        cards.add(new TombolaCard((byte) 60, "Il lamento / Si lamenta" + "\n"
            + "'O lamiento / Se lamenta",
            "The moaner"));
        cards.add(new TombolaCard((byte) 61, "Il cacciatore" + "\n" + "'O cacciatore",
            "Hunter"));
        cards.add(new TombolaCard((byte) 62, "Il morto ammazzato" + "\n"
            + "'O muorto acciso", "The murdered man"));
        cards.add(new TombolaCard((byte) 63, "La sposa" + "\n" + "'A sposa",
            "Bride"));
        cards.add(new TombolaCard((byte) 64, "La marsina" + "\n" + "'A sciammerìca",
            "Dress-coat"));
        cards.add(new TombolaCard((byte) 65, "Il pianto" + "\n" + "'O chianto",
            "Weeping"));
        cards.add(new TombolaCard((byte) 66, "Le due zitelle" + "\n"
            + "'E ddoje zetelle", "Two old maids"));
        cards.add(new TombolaCard((byte) 67, "Il totano nella chitarra" + "\n"
            + "'O totaro dint' 'a chitarra",
            "The squid in the guitar"));
        cards.add(new TombolaCard((byte) 68, "La zuppa cotta" + "\n"
            + "'A zuppa cotta", "Soup"));
        cards.add(new TombolaCard((byte) 69, "Sottosopra" + "\n"
            + "Sott'e 'ncoppa", "Upside-down"));
        cards.add(new TombolaCard((byte) 70, "Il palazzo" + "\n" + "'O palazzo",
            "Building"));
        cards.add(new TombolaCard((byte) 71, "L'uomo di merda" + "\n"
            + "L'omm 'e mmerd", "The shitty man"));
        cards.add(new TombolaCard((byte) 72, "Lo stupore" + "\n"
            + "'A maraviglia", "Astonishment"));
        cards.add(new TombolaCard((byte) 73, "L'ospedale" + "\n" + "'O spitale",
            "Hospital"));
        cards.add(new TombolaCard((byte) 74, "La grotta" + "\n" + "'A grotta",
            "Cave"));
        cards.add(new TombolaCard((byte) 75, "Pulcinella" + "\n"
            + "Pulecenella", "Punchinello / Punch"));
        cards.add(new TombolaCard((byte) 76, "La fontana" + "\n"
            + "'A funtana", "Fountain"));
        cards.add(new TombolaCard((byte) 77, "I diavoli / Le gambe delle donne"
            + "\n" + "'E riavulille / 'E ccosc' d' 'e ffemmn",
            "Devils / Women's legs"));
        cards.add(new TombolaCard((byte) 78, "La bella figliuola" + "\n"
            + "'A bella figliola", "The prostitute"));
        cards.add(new TombolaCard((byte) 79, "Il Ladro" + "\n" + "'O mariuolo",
            "Thief"));
        cards.add(new TombolaCard((byte) 80, "La bocca" + "\n" + "'A vocca",
            "Mouth"));
        cards.add(new TombolaCard((byte) 81, "I fiori" + "\n" + "'E sciure",
            "Flowers"));
        cards.add(new TombolaCard((byte) 82, "La tavola imbandita" + "\n"
            + "'A tavula apparicchiata",
            "The laden table"));
        cards.add(new TombolaCard((byte) 83, "Il maltempo" + "\n" + "'O maletiempo",
            "Bad weather"));
        cards.add(new TombolaCard((byte) 84, "La chiesa" + "\n" + "'A chiesa",
            "Church"));
        cards.add(new TombolaCard((byte) 85, "L'anima del Purgatorio" + "\n"
            + "L'Anema d' 'o priatorio",
            "The souls of purgatory"));
        cards.add(new TombolaCard((byte) 86, "La bottega" + "\n" + "'A puteca",
            "Drugstore"));
        cards.add(new TombolaCard((byte) 87, "I pidocchi" + "\n"
            + "'E perucchie", "Lice"));
        cards.add(new TombolaCard((byte) 88, "I caciocavalli" + "\n"
            + "'E casecavalle", "Cheeses"));
        cards.add(new TombolaCard((byte) 89, "La vecchia" + "\n" + "'A vecchia",
            "The old lady"));
        cards.add(new TombolaCard((byte) 90, "La paura" + "\n" + "'A paura",
            "Fear"));
        // This single shuffle fixes the draw order for the whole game; only restartGame shuffles
        // again.
        Collections.shuffle(cards);
        try {
            // If the package can't be found, versionName keeps its initial value.
            versionName = packageManager.getPackageInfo(packageName, 0).versionName;
        } catch (final PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Draws the first card right away. ttsReady is still false, so nothing is spoken yet;
        // onInit speaks this number once the engine is ready.
        this.nextNumber();
        // A shake draws the next number only when shaking is enabled, the cool-down from the
        // previous shake has ended, and cards remain. shakeReady turns false at once and back to
        // true after 1.8 seconds, so one vigorous shake that fires several events still draws just
        // one number.
        shakeDetector.setOnShakeListener(new ShakeDetector.OnShakeListener() {
            @Override
            public void onShake() {
                if (shakeEnabled && shakeReady && currentIndex < 89) {
                    shakeReady = false;
                    nextNumber();
                    // una volta ogni 1,8 secondi
                    new CountDownTimer(1800, 1000) {
                        @Override
                        public void onTick(final long millisUntilFinished) {
                        }

                        @Override
                        public void onFinish() {
                            shakeReady = true;
                        }
                    }.start();
                }
            }
        });
        if (language == 3)
            // se è la prima volta mostra il dialog delle lingue
            showLanguageDialog(false);
        else
            // imposta il TextToSpeech che leggerà i numeri
            this.checkTtsData();
    }

    /**
     * Only inflates the menu. Visibility, checked states, titles and icons of its items are set in
     * onPrepareOptionsMenu.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Stops and shuts down the engine and releases the clip player, so neither holds system
     * resources after the activity is gone. numberPlayer is then set to null so no later call
     * reaches a released player.
     */
    @Override
    protected void onDestroy() {
        if (tts != null) {
            tts.stop();
            tts.shutdown();
        }
        if (numberPlayer != null)
            numberPlayer.release();
        numberPlayer = null;
        super.onDestroy();
    }

    // appena inizializzato
    @Override
    public void onInit(final int status) {
        // Called by engines built in onActivityResult or installTtsData. English uses the US
        // locale; every other code, Neapolitan included, uses the Italian locale, because in
        // Neapolitan mode only the number is spoken. Missing or unsupported voice data, a failed
        // init, or any throwable all end with ttsReady false, a toast and a hidden Play button.
        // Success turns speech on and reads the current number at once.
        try {
            if (status == TextToSpeech.SUCCESS) {
                // imposta la lingua
                int result;
                if (language == 2)
                    result = tts.setLanguage(Locale.US);
                else
                    result = tts.setLanguage(Locale.ITALY);
                // se quella lingua manca
                if (result == TextToSpeech.LANG_MISSING_DATA
                    || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                    ttsReady = false;
                    String langMessage;
                    if (language == 2) {
                        // messaggio sulla lingua inglese
                        langMessage = getString(R.string.englishMissing);
                    } else {
                        // messaggio sulla lingua italiana
                        langMessage = getString(R.string.italianMissing);
                    }
                    Toast.makeText(this, langMessage, Toast.LENGTH_SHORT).show();
                    playButton.setVisibility(View.INVISIBLE);
                    playButton.setEnabled(false);
                } else {
                    // ttsReady is set before speakCurrent, which would otherwise skip speaking.
                    ttsReady = true;
                    // legge il numero
                    speakCurrent();
                    // mostra il pulsante Play
                    playButton.setVisibility(View.VISIBLE);
                    playButton.setEnabled(true);
                }
            } else {
                // errore di inizializzazione
                ttsReady = false;
                Toast.makeText(this, getString(R.string.ttsError), Toast.LENGTH_SHORT)
                    .show();
                playButton.setVisibility(View.INVISIBLE);
                playButton.setEnabled(false);
            }
        } catch (final Throwable ex) {
            ttsReady = false;
            Toast.makeText(this, getString(R.string.ttsError), Toast.LENGTH_SHORT)
                .show();
            playButton.setVisibility(View.INVISIBLE);
            playButton.setEnabled(false);
        }
        // Attached whenever an engine exists, so the progress listener is in place for later speak
        // calls, which Neapolitan clips depend on.
        if (tts != null)
            setupTtsListener(tts);
    }

    /**
     * Settings taps are counted: the twelfth shows the image dialog, every other tap the info
     * dialog. Toggle items flip their checked state and copy it into the matching flag in one
     * step, and onPrepareOptionsMenu updates titles and icons the next time the menu is prepared.
     * Unknown ids return false so the system can handle them.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        final int id = item.getItemId();
        // in base al menù selezionato
        if (id == R.id.action_settings) {
            settingsTapCount++;
            if (settingsTapCount == 12) {
                // The vibration here ignores the vibration toggle.
                vibrator.vibrate(120);
                final AppCompatImageView imageView = new AppCompatImageView(this);
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                imageView.setImageResource(R.drawable.sircily);
                imageView.setContentDescription(getString(R.string.sircily));
                final AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setCancelable(true)
                    .setView(imageView)
                    .setNegativeButton(getString(R.string.sircily),
                        new OnClickListener() {
                            @Override
                            public void onClick(final DialogInterface dialog, final int which) {
                                dialog.cancel();
                            }
                        });
                final Dialog alertDialog = builder.create();
                if (!this.isFinishing())
                    alertDialog.show();
                settingsTapCount = 0;
            } else {
                final String message = getString(R.string.version) + ": "
                    + this.versionName + "\n\nAudio copyright L.P.V.\n\n"
                    + getString(R.string.powered) + " Mario Bianchi.";
                final AlertDialog.Builder settings = new AlertDialog.Builder(MainActivity.this);
                settings.setTitle(fromHtml(colorText(this.getString(R.string.app_name))))
                    .setMessage(message)
                    .setCancelable(true)
                    .setIcon(R.mipmap.ic_launcher).setPositiveButton(
                    getString(R.string.rateIt),
                    new OnClickListener() {
                        // Opens the app's page in the detected store: the Amazon scheme, else the
                        // Huawei scheme, else the Play Store scheme. If no app handles that
                        // scheme, the same page is tried in a browser, and any failure there is
                        // ignored.
                        @Override
                        public void onClick(final DialogInterface dialog,
                                            final int which) {
                            // apre la scheda dell'app nello store di installazione
                            try {
                                final String store = isAmazon
                                    ? "amzn://apps/android?p=" + getPackageName()
                                    : (isHuawei ? "appmarket://details?id=" + getPackageName()
                                    : "market://details?id=" + getPackageName());
                                MainActivity.startActivitySafely(MainActivity.this, new Intent(
                                    Intent.ACTION_VIEW, Uri.parse(store)));
                            } catch (final SecurityException | ActivityNotFoundException e) {
                                try {
                                    // se Amazon prova ad aprire nel browser Amazon
                                    if (isAmazon) {
                                        MainActivity.startActivitySafely(MainActivity.this, new Intent(
                                            Intent.ACTION_VIEW, Uri
                                                .parse("https://www.amazon.com/gp/mas/dl/android?p="
                                                    + getPackageName())));
                                        return;
                                    }
                                    final String uri = isHuawei
                                        ? "https://appgallery.cloud.huawei.com/marketshare/app/C"
                                        + String.format("%s", "YOUR_APPGALLERY_APP_ID")
                                        : "https://play.google.com/store/apps/details?id="
                                        + getPackageName();
                                    final Intent browserIntent = new Intent(
                                        Intent.ACTION_VIEW, Uri.parse(uri));
                                    MainActivity.startActivitySafely(MainActivity.this, browserIntent);
                                } catch (final SecurityException | ActivityNotFoundException ignored) {
                                }
                            }
                        }
                    }).setNegativeButton(getString(android.R.string.ok),
                    new OnClickListener() {
                        @Override
                        public void onClick(final DialogInterface dialog, final int which) {
                            // chiude il dialog
                            if (dialog != null)
                                dialog.cancel();
                        }
                    });
                // The developer-page button is left out in Huawei mode. Otherwise it opens the
                // Amazon or Play Store developer listing, with a browser fallback when no store
                // app responds.
                if (!isHuawei)
                    settings.setNeutralButton(getString(R.string.myApps), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                final Intent intent = isAmazon ?
                                    new Intent(Intent.ACTION_VIEW,
                                        Uri.parse("amzn://apps/android?s=com.example")) :
                                    new Intent(Intent.ACTION_VIEW,
                                        Uri.parse("market://search?q=pub:Example+Studio"));
                                MainActivity.startActivitySafely(MainActivity.this, intent);
                            } catch (final SecurityException | ActivityNotFoundException e) {
                                try {
                                    final Intent intent = isAmazon ?
                                        new Intent(Intent.ACTION_VIEW,
                                            Uri.parse("https://www.amazon.com/gp/mas/dl/android?s=com.example")) :
                                        new Intent(
                                            Intent.ACTION_VIEW,
                                            Uri.parse("https://play.google.com/store/apps/developer?id=Example+Studio"));
                                    MainActivity.startActivitySafely(MainActivity.this, intent);
                                } catch (final SecurityException | ActivityNotFoundException ignored) {
                                }
                            }
                        }
                    });
                final Dialog alert = settings.create();
                if (!MainActivity.this.isFinishing())
                    alert.show();
            }
            return true;
        } else if (id == R.id.next) {
            this.nextNumber();
            return true;
        } else if (id == R.id.ruota) {
            this.rotateScreen();
            return true;
        } else if (id == R.id.language) {
            this.showLanguageDialog(true);
            return true;
        } else if (id == R.id.reset) {
            // The pending toast is cancelled before restartGame shows its own.
            toast.cancel();
            this.restartGame();
            return true;
        } else if (id == R.id.tts) {
            openTtsSettings();
            return true;
        } else if (id == R.id.audio) {
            // Assigns the flipped checked state to audioEnabled and checks the item with that same
            // value. The vibra and shake items below work the same way. The new values are only
            // persisted by saveSettings.
            item.setChecked(audioEnabled = !item.isChecked());
            return true;
        } else if (id == R.id.vibra) {
            item.setChecked(vibrationEnabled = !item.isChecked());
            return true;
        } else if (id == R.id.shake) {
            item.setChecked(shakeEnabled = !item.isChecked());
            return true;
        }
        return false;
    }

    /**
     * isPaused is set before the clip is stopped, so an end-of-speech callback still pending on
     * the UI thread won't restart it. Keep-screen-on is cleared so the display may sleep while the
     * app is in the background.
     */
    @Override
    public void onPause() {
        this.isPaused = true;
        if (numberPlayer != null && numberPlayer.isPlaying())
            numberPlayer.stop();
        super.onPause();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * Hides the TTS settings item once opening it has failed, and the vibration item on devices
     * without a vibrator. Then it syncs the checked state and title of the three toggles; audio
     * also switches its icon. Each findItem result is checked for null, so a menu without one of
     * these items is tolerated.
     */
    @Override
    public boolean onPrepareOptionsMenu(final Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // rimuove il riferimento al menù delle impostazioni per il TTS
        // se è irraggiungibile
        if (ttsUnavailable && menu.findItem(R.id.tts) != null) {
            menu.findItem(
                R.id.tts).setVisible(false);
        }
        // nasconde l'elemento del menù per la vibrazione
        // se sul dispositivo non è disponibile l'hardware
        if (!vibrator.hasVibrator() && menu.findItem(R.id.vibra) != null) {
            menu.findItem(
                R.id.vibra).setVisible(false);
        }
        if (menu.findItem(R.id.audio) != null) {
            if (audioEnabled) {
                menu.findItem(R.id.audio)
                    .setChecked(true);
                menu.findItem(R.id.audio).setTitle(
                    getString(R.string.audioON));
                menu.findItem(R.id.audio).setIcon(
                    R.drawable.audio_on);
            } else {
                menu.findItem(R.id.audio)
                    .setChecked(false);
                menu.findItem(R.id.audio).setTitle(
                    getString(R.string.audioOFF));
                menu.findItem(R.id.audio).setIcon(
                    R.drawable.audio_off);
            }
        }
        if (menu.findItem(R.id.vibra) != null) {
            if (vibrationEnabled) {
                menu.findItem(R.id.vibra)
                    .setChecked(true);
                menu.findItem(R.id.vibra).setTitle(
                    getString(R.string.vibraON));
            } else {
                menu.findItem(R.id.vibra)
                    .setChecked(false);
                menu.findItem(R.id.vibra).setTitle(
                    getString(R.string.vibraOFF));
            }
        }
        if (menu.findItem(R.id.shake) != null) {
            if (shakeEnabled) {
                menu.findItem(R.id.shake)
                    .setChecked(true);
                menu.findItem(R.id.shake).setTitle(
                    getString(R.string.shakeON));
            } else {
                menu.findItem(R.id.shake)
                    .setChecked(false);
                menu.findItem(R.id.shake).setTitle(
                    getString(R.string.shakeOFF));
            }
        }
        return true;
    }

    /**
     * Keeps the screen on while the game is visible and re-registers the shake listener that
     * onStop removed. isPaused is cleared last, so clips may play again.
     */
    @Override
    public void onResume() {
        super.onResume();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        sensorManager.registerListener(shakeDetector, sensorManager
            .getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
            SensorManager.SENSOR_DELAY_UI);
        this.isPaused = false;
    }

    /**
     * Unregisters the shake sensor and stops the current speech, so nothing is drawn or spoken
     * while the activity is hidden. The engine itself stays alive until onDestroy.
     */
    @Override
    public void onStop() {
        sensorManager.unregisterListener(shakeDetector);
        if (tts != null)
            tts.stop();
        super.onStop();
    }
}
