/*
 * Shows the exam summary and may ask for a store rating. The extras from the exam become four
 * values: the question count, the planned total (questions times seconds per question), the
 * counted seconds and the time per question, the last three as hh:mm:ss. A counter in a private
 * preferences file decides on each visit whether the rating dialog appears, and it is advanced on
 * every visit whether or not the dialog shows. Buttons lead to a fresh setup screen or another
 * store page, or close this screen.
 */
package com.example.can.zamanakarsi;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

public class Sonuc extends AppCompatActivity {

    TextView txtSoruSayisi, txtToplamSure, txtTamamlanan, txtSoruSure;
    Button btnAnaMenu, btnCikis;
    int count, soruSayisi, sayac;
    long soruZaman = 0;
    ImageButton ibtnPro;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sonuc);

        MobileAds.initialize(this, getString(R.string.uygulama_kimligi));
        AdView adView2 = (AdView) findViewById(R.id.adView2);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView2.loadAd(adRequest);

        ibtnPro=(ImageButton)findViewById(R.id.ibtnPro);
        ibtnPro.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i=new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse("market://details?id=examplesoft.zamanakarsipro"));
                Sonuc.this.startActivity(i);
            }
        });

        txtSoruSayisi = (TextView) findViewById(R.id.txtSorusayi);
        txtToplamSure = (TextView) findViewById(R.id.txtTSure);
        txtTamamlanan = (TextView) findViewById(R.id.txtKullanilan);
        txtSoruSure = (TextView) findViewById(R.id.txtSoruSure);
        btnAnaMenu = (Button) findViewById(R.id.btnAnaMenu);
        btnAnaMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(Sonuc.this, MainActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(i);
            }
        });
        btnCikis = (Button) findViewById(R.id.btnCikis);
        btnCikis.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only this screen is finished. It was started with the task cleared, so no
                // earlier screen of the app remains beneath it.
                Sonuc.this.finish();
            }
        });

        Intent i = getIntent();

        if (i != null) {
            count = i.getIntExtra("ToplamSure", 0);
            soruSayisi = i.getIntExtra("sorusayisi", 30);
            sayac = i.getIntExtra("sayac", 0);
            soruZaman = i.getLongExtra("soruzamani", 60);

            // long arithmetic: 30 questions of 60 s gives 1800 s, shown as 00:30:00.
            long t = soruSayisi * soruZaman;
            // The cast binds before %, so t is narrowed to int first. Each block splits seconds
            // into hours, leftover minutes and leftover seconds, e.g. 3725 gives 01:02:05.
            int s = (int) t % 60;
            int saat = (int) (t) / 3600;
            int min = (int)(t % 3600) / 60;

            String toplamsure = String.format("%02d:%02d:%02d", saat, min, s);

            // The same split is reused for the counted seconds, e.g. 125 gives 00:02:05.
            t = count;
            s = (int)t % 60;
            saat = (int)(t) / 3600;
            min = (int)(t % 3600) / 60;

            String kullanilan = String.format("%02d:%02d:%02d", saat, min, s);

            t = soruZaman;
            s = (int)t % 60;
            saat = (int)(t) / 3600;
            min = (int)(t % 3600) / 60;

            String soruTime = String.format("%02d:%02d:%02d", saat, min, s);

            txtSoruSayisi.setText("" + soruSayisi);
            txtToplamSure.setText(toplamsure);
            txtTamamlanan.setText(kullanilan);
            txtSoruSure.setText(soruTime);
        }



        // Ask for a store rating periodically until the user has voted
        final SharedPreferences shared = getSharedPreferences("ZKRate", Context.MODE_PRIVATE);
        // Final because the positive button's listener later writes the voted flag through this
        // same editor.
        final SharedPreferences.Editor editor = shared.edit();
        boolean voted = shared.getBoolean("voted", false);
        int rate = shared.getInt("rate", 0);

        Log.i("Sonuc", "" + rate);

        // A missing counter reads as 0, so the dialog appears on the first visit. Once voted is
        // stored as true, it never appears again.
        if ((rate % 5 == 0) && !voted) {
            Log.i("Sonuc", "if");
            AlertDialog alert = new AlertDialog.Builder(this).create();
            alert.setTitle(getString(R.string.app_name));
            alert.setMessage(getString(R.string.alert_mesaj));
            alert.setIcon(R.mipmap.ic_launcher);
            alert.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.alert_ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {

                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("market://details?id=examplesoft.zamanakarsi"));
                    startActivity(intent);

                    // Only the positive button stores the flag. Dismissing leaves later prompts in
                    // place.
                    editor.putBoolean("voted", true);
                    editor.apply();
                    dialogInterface.dismiss();
                }
            });
            alert.setButton(AlertDialog.BUTTON_NEGATIVE, getString(R.string.alert_false), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                }
            });
            alert.show();
        }

        // After the first visit the counter cycles from 1 to 6. A visit reading 5 shows the dialog
        // and stores 6, and the visit reading 6 stores 1 without showing it, so the dialog comes
        // once every six visits.
        if(rate > 5) {
            editor.putInt("rate", 1);
            editor.apply();
        } else {
            editor.putInt("rate", rate + 1);
            editor.apply();
        }
    }
}
