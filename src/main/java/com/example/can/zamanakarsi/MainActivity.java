/*
 * Collects the exam setup (question count, seconds per question and whether leftover time carries
 * over) and starts the exam screen with these as extras. The fields are read only when the start
 * button is tapped. The checkbox listener keeps artanZaman in step with the box, so its latest
 * state is what gets sent. An ad banner is loaded once the listeners are set up.
 */
package com.example.can.zamanakarsi;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

public class MainActivity extends AppCompatActivity {

    EditText txtSoruSayisi;
    EditText txtSoruZaman;
    Button btnBasla;
    CheckBox cbArtanZaman;
    /**
     * Starting values. An empty field keeps the current value, so these are sent unless an earlier
     * tap changed them.
     */
    int soruSayisi=30;
    long soruZamani=60;
    boolean artanZaman=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        cbArtanZaman=(CheckBox)findViewById(R.id.cbArtanZaman);
        cbArtanZaman.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                artanZaman=b;
            }
        });

        txtSoruSayisi=(EditText)findViewById(R.id.txtSoruSayisi);
        txtSoruZaman=(EditText)findViewById(R.id.txtsoruzaman);
        btnBasla=(Button)findViewById(R.id.btnBasla);
        btnBasla.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    if (!txtSoruSayisi.getText().toString().isEmpty() && txtSoruSayisi.getText().toString().trim() != "-") {
                        soruSayisi = Integer.parseInt(txtSoruSayisi.getText().toString());
                        // Zero questions becomes one and a negative count is made positive, e.g.
                        // -12 gives 12.
                        if (soruSayisi == 0)
                            soruSayisi = 1;
                        else if (soruSayisi < 0)
                            soruSayisi = soruSayisi * (-1);
                        Log.i("sorusayisi","" + soruSayisi);
                    }

                } catch (Exception e) {
                    // parseInt throws for text that is not a whole number, such as a lone minus
                    // sign or a value beyond the int range, and the count then goes back to 30.
                    Log.i("Hata", e.getMessage());
                    soruSayisi = 30;
                }

                try {
                    if (!txtSoruZaman.getText().toString().isEmpty() && txtSoruZaman.getText().toString().trim() != "-") {
                        soruZamani = Long.parseLong(txtSoruZaman.getText().toString());
                        // A zero time becomes 5 seconds, not 1, and a negative time is made
                        // positive.
                        if (soruZamani == 0)
                            soruZamani = 5;
                        else if (soruZamani < 0)
                            soruZamani = soruZamani * (-1);
                    }
                } catch (Exception ex) {
                    Log.i("Hata2", ex.getMessage());
                    soruZamani = 60;
                }

                Intent i = new Intent(MainActivity.this, Sinav.class);
                i.putExtra("sorusayisi", soruSayisi);
                i.putExtra("soruzamani", soruZamani);
                i.putExtra("artanzaman",artanZaman);
                // Clearing the task drops this setup screen, so Back from the exam does not return
                // here. The results screen starts a fresh one instead.
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(i);

            }
        });

        MobileAds.initialize(this, getString(R.string.uygulama_kimligi));
        AdView adView=(AdView)findViewById(R.id.adView);
        AdRequest adRequest=new AdRequest.Builder().build();
        adView.loadAd(adRequest);

    }

}
