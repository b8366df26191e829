/*
 * Runs the exam with one countdown per question, restarted each time the user taps the background,
 * and plays sound cues at the halfway point, on expiry and on each tap. The one CountDownTimer in
 * ct is replaced on every tap. Its callbacks share mevcutsure (seconds left at the last tick),
 * count (ticks plus finishes) and sayac (current question number) with the click handlers. A
 * countdown that runs out only changes the label, and moving on still needs a tap. Tapping after
 * the last question, or pressing the finish button at any time, opens the results screen with
 * these values.
 */
package com.example.can.zamanakarsi;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class Sinav extends AppCompatActivity {

    TextView txtSayac, txtSoru;
    RelativeLayout rlAnaEkran;
    Button btnBitir;
    int soruSayisi = 0;
    boolean artanzaman = false;
    int mevcutsure = 0;
    CountDownTimer ct;
    int sayac = 1;
    int count = 0;
    long soruZaman = 0;
    int yarim = 0;

    MediaPlayer mp1,mp2,mp3,mp4;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sinav);

        mp1=MediaPlayer.create(getBaseContext(),R.raw.normal1);
        mp2=MediaPlayer.create(getBaseContext(),R.raw.normal2);
        mp3=MediaPlayer.create(getBaseContext(),R.raw.normal3);
        mp4=MediaPlayer.create(getBaseContext(),R.raw.normal4);

        Intent i = getIntent();

        if (i != null) {
            soruSayisi = i.getIntExtra("sorusayisi", 30);
            soruZaman = i.getLongExtra("soruzamani", 60);
            artanzaman = i.getBooleanExtra("artanzaman", false);
        }

        Log.i("SoruSayisi:", "" + soruSayisi);

        // The cast applies before the division, so the halfway mark is whole seconds: 60 gives 30
        // and 45 gives 22.
        yarim = (int) soruZaman / 2;

        txtSayac = (TextView) findViewById(R.id.txtSayac);
        txtSoru = (TextView) findViewById(R.id.txtSoru);
        txtSoru.setText(getString(R.string.sinav_soru) + " " + sayac);
        rlAnaEkran = (RelativeLayout) findViewById(R.id.rlArkaEkran);
        rlAnaEkran.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The running countdown must stop before a new one replaces ct, or both would keep
                // ticking and each would add to count.
                ct.cancel();
                // sayac counts from 1. A tap on the last question starts no countdown and goes to
                // the results instead.
                if (sayac < soruSayisi) {
                    mp3.start();
                    // With carry-over on, the seconds left on this question are added to the next
                    // one: at 60 s per question, a tap with 20 s left gives an 80 s countdown.
                    if (artanzaman)
                        SayacCalistir((soruZaman + mevcutsure) * 1000);
                    else
                        SayacCalistir(soruZaman * 1000);
                    sayac++;
                    txtSoru.setText(getString(R.string.sinav_soru) + " " + sayac);
                } else {
                    Intent i = new Intent(Sinav.this, Sonuc.class);
                    // count is sent as the elapsed seconds, and the results screen shows it as
                    // hh:mm:ss.
                    i.putExtra("ToplamSure", count);
                    i.putExtra("sorusayisi", soruSayisi);
                    i.putExtra("sayac", sayac);
                    i.putExtra("soruzamani", soruZaman);
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(i);

                }
            }
        });

        btnBitir = (Button) findViewById(R.id.btnBitir);
        btnBitir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Ends the exam early, and sayac then reports the question that was reached.
                ct.cancel();
                Intent i = new Intent(Sinav.this, Sonuc.class);
                mp3.start();
                i.putExtra("ToplamSure", count);
                i.putExtra("sorusayisi", soruSayisi);
                i.putExtra("sayac", sayac);
                i.putExtra("soruzamani", soruZaman);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(i);
            }
        });

        if (artanzaman)
            SayacCalistir((soruZaman + mevcutsure) * 1000);
        else
            SayacCalistir(soruZaman * 1000);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Leaving the exam, also with Back, stops the countdown; each sound is released, one that
        // is still playing once it has finished.
        ct.cancel();
        for (MediaPlayer mp : new MediaPlayer[]{mp1, mp2, mp3, mp4}) {
            if (mp.isPlaying())
                mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mediaPlayer) {
                        mediaPlayer.release();
                    }
                });
            else
                mp.release();
        }
    }

    void SayacCalistir(long zaman){
        ct=new CountDownTimer(zaman, 1000) {
            @Override
            public void onTick(long l) {
                // Whole seconds left, truncated. The carry-over mode adds this value to the next
                // question.
                mevcutsure = (int) (l / 1000);
                // One increment per one-second tick, plus one in onFinish, makes count roughly the
                // seconds spent across all questions.
                count++;
                // The halfway sound plays only on a tick whose truncated seconds equal yarim
                // exactly.
                if (yarim == mevcutsure)
                    mp1.start();
                txtSayac.setText("" + mevcutsure);
            }

            @Override
            public void onFinish() {
                count++;
                // The last question ends with its own sound and label, and any other question ends
                // with a different pair.
                if (sayac==soruSayisi) {
                    mp4.start();
                    txtSayac.setText(getString(R.string.sinav_bitti));
                }
                else {
                    mp2.start();
                    txtSayac.setText(getString(R.string.sinav_yeni));
                }
            }
        }.start();
    }
}
