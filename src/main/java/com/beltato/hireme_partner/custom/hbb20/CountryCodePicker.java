package com.beltato.hireme_partner.custom.hbb20;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;

import androidx.appcompat.widget.AppCompatSpinner;

import com.beltato.hireme_partner.R;

/**
 * A drop-down of countries' calling codes (R.array.ccp_country_codes, each entry "+code Country").
 */
public class CountryCodePicker extends AppCompatSpinner {

    public CountryCodePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(context,
                R.array.ccp_country_codes, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        setAdapter(adapter);
    }

    /**
     * The calling code of the selected country, e.g. 33 for "+33 France"; 0 when none is selected.
     */
    public int getSelectedCountryCodeAsInt() {
        Object selected = getSelectedItem();
        if (selected == null) {
            return 0;
        }
        String entry = selected.toString();
        return Integer.parseInt(entry.substring(1, entry.indexOf(' ')));
    }
}
