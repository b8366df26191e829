/*
 * Drives the settings, countdown and result screens under Robolectric, building each screen from
 * the intent the screen before it recorded, so the extras and flags passed along are checked as
 * well as what each screen shows. Time moves only when a test advances the main looper, so ticks,
 * sounds and timeouts are checked at exact millisecond points. Sound state is read from the shadow
 * media players, and the rating prompt's counter and vote are read back from shared preferences.
 */
package com.example.can.zamanakarsi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

/** Runs each job of the three screens, each screen started from the intent the one before sends. */
@RunWith(RobolectricTestRunner.class)
public class ZamanaKarsiTest {

    /**
     * Assertions mask an intent's flags with this pair, so extra flags may be set but both of
     * these must be.
     */
    private static final int YENI_GOREV = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;

    /**
     * Runs before every test, because the shadow players need media info for any source before
     * they can be prepared and started.
     */
    @Before
    public void sesleriTanit() {
        // The host's setting: Robolectric's media player knows every sound, each a minute long.
        ShadowMediaPlayer.setMediaInfoProvider(kaynak -> new ShadowMediaPlayer.MediaInfo(60000, 0));
    }

    /**
     * Advances the main looper's clock by ms and runs every task that falls due, so bekle(0) runs
     * only what is already pending.
     */
    private static void bekle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(ms, TimeUnit.MILLISECONDS);
    }

    /**
     * True only in the STARTED state, so a paused, completed or released player counts as silent.
     */
    private static boolean caliyor(MediaPlayer mp) {
        return shadowOf(mp).getState() == ShadowMediaPlayer.State.STARTED;
    }

    /**
     * Resolves the launcher intent from the manifest and asserts it targets MainActivity, so a
     * changed launcher entry fails here; setup() takes the activity through create, start and
     * resume.
     */
    private static MainActivity baslat() {
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        return Robolectric.buildActivity(MainActivity.class, launch).setup().get();
    }

    /**
     * The click does not open Sinav under Robolectric; the intent is only recorded, and it is
     * returned for the caller to build the next screen.
     */
    private static Intent basla(String sayi, String zaman, boolean artan) {
        MainActivity main = baslat();
        main.txtSoruSayisi.setText(sayi);
        main.txtSoruZaman.setText(zaman);
        main.cbArtanZaman.setChecked(artan);
        main.btnBasla.performClick();
        return sonraki(main);
    }

    private static Sinav sinav(String sayi, String zaman, boolean artan) {
        // bekle(0) afterwards runs the tasks the countdown posts at start, so the first tick has
        // shown before the caller reads the display.
        Sinav sinav = Robolectric.buildActivity(Sinav.class, basla(sayi, zaman, artan)).setup().get();
        bekle(0);
        return sinav;
    }

    private static Intent sonraki(Activity ekran) {
        // Takes the oldest recorded intent off the queue, so repeated calls return successive
        // starts and give null once none are left.
        return shadowOf(ekran).getNextStartedActivity();
    }

    private static Sonuc sonuc(Intent intent) {
        Sonuc sonuc = Robolectric.buildActivity(Sonuc.class, intent).setup().get();
        bekle(0);
        return sonuc;
    }

    @Test
    public void launcherOpensSettingsScreen() {
        MainActivity main = baslat();
        assertEquals("Başla", ((Button) main.findViewById(R.id.btnBasla)).getText().toString());
        assertEquals(View.VISIBLE, main.findViewById(R.id.txtSoruSayisi).getVisibility());
        assertTrue(((EditText) main.findViewById(R.id.txtsoruzaman)).getHint().length() > 0);
        assertEquals(View.VISIBLE, main.findViewById(R.id.cbArtanZaman).getVisibility());
    }

    @Test
    public void baslaStartsSinavWithSettings() {
        Intent i = basla("12", "45", true);
        assertEquals(Sinav.class.getName(), i.getComponent().getClassName());
        assertEquals(12, i.getIntExtra("sorusayisi", 0));
        assertEquals(45L, i.getLongExtra("soruzamani", 0));
        assertTrue(i.getBooleanExtra("artanzaman", false));
        // Both flags must be set, so the settings screen is cleared from the back stack when the
        // exam opens.
        assertEquals(YENI_GOREV, i.getFlags() & YENI_GOREV);
    }

    @Test
    public void entriesFallBackOrAreCorrected() {
        // Each row is question count, seconds, expected count, expected seconds: blank or "-"
        // falls back to 30 and 60, zero becomes 1 and 5, and negatives lose their sign, as -12
        // becomes 12.
        String[][] girisBeklenen = {{"", "", "30", "60"}, {"0", "0", "1", "5"}, {"-12", "-7", "12", "7"}, {"-", "-", "30", "60"}};
        for (String[] g : girisBeklenen) {
            Intent i = basla(g[0], g[1], false);
            assertEquals(Integer.parseInt(g[2]), i.getIntExtra("sorusayisi", 0));
            assertEquals(Long.parseLong(g[3]), i.getLongExtra("soruzamani", 0));
            // The default here is true, so the assertion shows that the unchecked box sends an
            // explicit false.
            assertFalse(i.getBooleanExtra("artanzaman", true));
        }
    }

    @Test
    public void countdownTicksWarnsAtHalfAndEnds() {
        Sinav sinav = sinav("2", "4", false);
        assertEquals("Soru 1", sinav.txtSoru.getText().toString());
        // The first tick comes some milliseconds after the start, so 4 s left show as 3.
        assertEquals("3", sinav.txtSayac.getText().toString());
        assertFalse(caliyor(sinav.mp1));
        // After one more second, 2 of the 4 seconds are left, which is half the time, and mp1 must
        // have started.
        bekle(1000);
        assertEquals("2", sinav.txtSayac.getText().toString());
        assertTrue(caliyor(sinav.mp1));
        // Three more seconds run past the end of the first question; mp2 plays for the timeout,
        // and mp4 stays silent because a question remains.
        bekle(3000);
        assertEquals("Süre doldu, yeni soruya geçin", sinav.txtSayac.getText().toString());
        assertTrue(caliyor(sinav.mp2));
        assertFalse(caliyor(sinav.mp4));

        // A tap on the main layout moves on to the second question, whose timeout is the last and
        // plays mp4.
        sinav.rlAnaEkran.performClick();
        bekle(4000);
        assertEquals("Sınav bitti", sinav.txtSayac.getText().toString());
        assertTrue(caliyor(sinav.mp4));

        // Back leaves the exam: the timer stops, and each sound is released once it has played.
        ActivityController<Sinav> geri = Robolectric.buildActivity(Sinav.class, basla("2", "4", false)).setup();
        sinav = geri.get();
        bekle(1000);
        sinav.onBackPressed();
        // Pausing, stopping and destroying the activity after back is what must cancel the timer;
        // the display reading 2 a minute later shows no tick ran after that.
        geri.pause().stop().destroy();
        assertTrue(caliyor(sinav.mp1));
        // Sixty seconds match the media length set up before each test, so mp1 finishes and its
        // release is observed.
        bekle(60000);
        assertEquals("2", sinav.txtSayac.getText().toString());
        for (MediaPlayer mp : new MediaPlayer[] {sinav.mp1, sinav.mp2, sinav.mp3, sinav.mp4})
            assertEquals(ShadowMediaPlayer.State.END, shadowOf(mp).getState());
    }

    @Test
    public void tapStartsNextQuestionAddingLeftTimeWhenIncreasing() {
        // Both modes run in one test, each on a fresh exam, to compare the next question's length.
        for (boolean artan : new boolean[] {true, false}) {
            Sinav sinav = sinav("3", "10", artan);
            bekle(3000);
            int kalan = Integer.parseInt(sinav.txtSayac.getText().toString());
            sinav.rlAnaEkran.performClick();
            assertTrue(caliyor(sinav.mp3));
            assertEquals("Soru 2", sinav.txtSoru.getText().toString());
            // For example, if 7 seconds were shown at the tap, an increasing exam gives the next
            // question 17 seconds, a fixed one 10.
            long sure = (artan ? 10 + kalan : 10) * 1000;
            // Checking 100 ms before and after the expected end pins the timeout to within 0.2 s.
            bekle(sure - 100);
            assertFalse(sinav.txtSayac.getText().toString().startsWith("Süre"));
            bekle(200);
            assertEquals("Süre doldu, yeni soruya geçin", sinav.txtSayac.getText().toString());
        }
    }

    @Test
    public void lastTapOrBitirOpensSonucWithTimeUsed() {
        Sinav sinav = sinav("2", "10", false);
        bekle(2500);
        sinav.rlAnaEkran.performClick();
        bekle(1500);
        sinav.rlAnaEkran.performClick();
        // Each question counts the seconds it has begun: 3 of the first, 2 of the second.
        Intent i = sonraki(sinav);
        assertEquals(Sonuc.class.getName(), i.getComponent().getClassName());
        // Started seconds round up, so 2.5 s counts as 3 and 1.5 s as 2, giving 5 in total.
        assertEquals(5, i.getIntExtra("ToplamSure", 0));
        assertEquals(2, i.getIntExtra("sorusayisi", 0));
        // sayac is the number of the question reached, 2 after the second tap.
        assertEquals(2, i.getIntExtra("sayac", 0));
        assertEquals(10L, i.getLongExtra("soruzamani", 0));
        assertEquals(YENI_GOREV, i.getFlags() & YENI_GOREV);
        // The timer stopped with the last tap.
        CharSequence sonGosterilen = sinav.txtSayac.getText();
        bekle(60000);
        assertEquals(sonGosterilen, sinav.txtSayac.getText());

        sinav = sinav("2", "10", false);
        bekle(2500);
        // Bitir ends the exam early, at question 1, with 2.5 s used and counted as 3.
        sinav.btnBitir.performClick();
        assertTrue(caliyor(sinav.mp3));
        i = sonraki(sinav);
        assertEquals(Sonuc.class.getName(), i.getComponent().getClassName());
        assertEquals(3, i.getIntExtra("ToplamSure", 0));
        assertEquals(1, i.getIntExtra("sayac", 0));
    }

    @Test
    public void sonucShowsTimesAsHoursMinutesSeconds() {
        Sinav sinav = sinav("2", "3725", false);
        sinav.btnBitir.performClick();
        Sonuc sonuc = sonuc(sonraki(sinav));
        assertEquals("2", sonuc.txtSoruSayisi.getText().toString());
        // 3725 s is 1 h 2 min 5 s, and the total shown is two questions of that, 7450 s, or 2 h 4
        // min 10 s.
        assertEquals("02:04:10", sonuc.txtToplamSure.getText().toString());
        assertEquals("00:00:01", sonuc.txtTamamlanan.getText().toString());
        assertEquals("01:02:05", sonuc.txtSoruSure.getText().toString());
    }

    @Test
    public void sonucButtonsGoHomeQuitAndOpenPro() {
        // Blank entries are enough here, since only the result screen's buttons are tested.
        Sinav sinav = sinav("", "", false);
        sinav.btnBitir.performClick();
        Sonuc sonuc = sonuc(sonraki(sinav));

        sonuc.btnAnaMenu.performClick();
        Intent i = sonraki(sonuc);
        assertEquals(MainActivity.class.getName(), i.getComponent().getClassName());
        assertEquals(YENI_GOREV, i.getFlags() & YENI_GOREV);

        sonuc.ibtnPro.performClick();
        i = sonraki(sonuc);
        assertEquals(Intent.ACTION_VIEW, i.getAction());
        assertEquals("market://details?id=examplesoft.zamanakarsipro", i.getDataString());

        sonuc.btnCikis.performClick();
        // Exit only finishes the result screen; no further intent is checked.
        assertTrue(sonuc.isFinishing());
    }

    @Test
    public void ratingPromptShowsEveryFifthVisitUntilRated() {
        Sinav sinav = sinav("1", "10", false);
        sinav.btnBitir.performClick();
        Intent sonucIntent = sonraki(sinav);
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("ZKRate", Context.MODE_PRIVATE);

        // The first result visit asks for a rating, and Negative closes the prompt without
        // recording a vote.
        sonuc(sonucIntent);
        AlertDialog soru = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(soru.isShowing());
        soru.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        bekle(0);
        assertFalse(soru.isShowing());
        assertFalse(prefs.getBoolean("voted", false));

        // Four more visits add no dialog, so the count of shown dialogs stays at 1.
        for (int rate = 1; rate < 5; rate++)
            sonuc(sonucIntent);
        assertEquals(1, ShadowDialog.getShownDialogs().size());

        // The next visit after those four asks again.
        Sonuc sonuc = sonuc(sonucIntent);
        soru = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(2, ShadowDialog.getShownDialogs().size());
        // Positive opens the store page of this package and saves the vote.
        soru.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        bekle(0);
        assertFalse(soru.isShowing());
        Intent magaza = sonraki(sonuc);
        assertEquals(Intent.ACTION_VIEW, magaza.getAction());
        assertEquals("market://details?id=examplesoft.zamanakarsi", magaza.getDataString());
        assertTrue(prefs.getBoolean("voted", false));

        // The counter, now 6, goes back to 1; at 5 again the voter is not asked.
        sonuc(sonucIntent);
        assertEquals(1, prefs.getInt("rate", 0));
        // After voting, visits counted 1 through 5 show no new prompt, so the total stays at 2.
        for (int rate = 1; rate <= 5; rate++)
            sonuc(sonucIntent);
        assertEquals(2, ShadowDialog.getShownDialogs().size());
    }
}
