package aachen.rwth.de.flapp

import aachen.rwth.de.flapp.customView.TouchImageView
import android.graphics.BitmapFactory
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity

class FullscreenImage : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.fullscreen_image)
        // Expects the picture's asset path ("content/..."); if the asset cannot be decoded the view
        // gets a null bitmap and stays empty.
        val selectedImage = intent.getStringExtra("selected_image")
        val selectedBitmap = BitmapFactory.decodeStream(assets.open(selectedImage!!))
        val imageView = findViewById<TouchImageView>(R.id.imageView8)
        imageView.setImageBitmap(selectedBitmap)
    }
}
