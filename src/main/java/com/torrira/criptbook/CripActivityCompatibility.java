package com.torrira.criptbook;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * Puzzle screen for the default mode: the device's own keyboard types the letter into an EditText
 * instead of the screen's keys.
 */
public class CripActivityCompatibility extends CripActivity {

    @Override
    protected void armarTeclado(LinearLayout teclado) {
        EditText entrada = new EditText(this);
        entrada.setHint("Letra");
        entrada.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) { }

            // Each typed letter goes to the selected number and the field is emptied again.
            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    char letra = Character.toUpperCase(s.charAt(s.length() - 1));
                    s.clear();
                    poner(letra);
                }
            }
        });
        teclado.addView(entrada);
    }
}
