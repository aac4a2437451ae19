package com.beltato.hireme_partner.activity;

import android.os.Bundle;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.beltato.hireme_partner.R;

/** Shows the image whose address comes in the extra "url". */
public class ImageViewerActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_viewer);
        ImageView imageView = findViewById(R.id.ivViewerImage);
        Glide.with(this).load(getIntent().getStringExtra("url")).error(R.drawable.ic_add_image).into(imageView);
    }
}
