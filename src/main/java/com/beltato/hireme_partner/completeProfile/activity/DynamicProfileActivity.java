/*
 * Shows a single profile document on its own screen. The Document passed as a serializable extra
 * supplies the title and, through setupFragment(false), the fragment placed in the container.
 * Without the extra the activity finishes at once. Activity results are handed on to the
 * document's fragment.
 */
package com.beltato.hireme_partner.completeProfile.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.beltato.hireme_partner.R;
import com.beltato.hireme_partner.activity.BaseCompatActivity;
import com.beltato.hireme_partner.completeProfile.model.Document;
import com.beltato.hireme_partner.utils.Localizer;

public class DynamicProfileActivity extends BaseCompatActivity {

    private Document document;
    private TextView tvTitle;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dynamic_profile);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            this.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        // The document must arrive under the "document" key; everything below depends on it.
        document = (Document) getIntent().getSerializableExtra("document");
        if (document != null) {
            tvTitle = findViewById(R.id.tvTitle);

            ImageView ln_bt_back = findViewById(R.id.ln_bt_back);
            ln_bt_back.setOnClickListener(v -> onBackPressed());

            if (document.getDocTitle() != null) {
                tvTitle.setText(Localizer.getLocalizerString(document.getDocTitle()));
            }
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            // Passes false, unlike the wizard pager in CompleteProfileActivity, which builds the
            // same document fragments with true.
            fragmentTransaction.replace(R.id.fragmentContainer, document.setupFragment(false));
            fragmentTransaction.commit();
        } else {
            finish();
        }
    }


    public void onBackPressed() {
        super.onBackPressed();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every result to the fragment the Document keeps, so that fragment receives
        // results for requests it started from this screen.
        if (document.getFragment() != null) {
            document.getFragment().onActivityResult(requestCode, resultCode, data);
        }
    }
}
