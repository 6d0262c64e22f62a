// Stand-in for the Google Maps SDK's SupportMapFragment (not the real library): an androidx fragment
// showing a plain view and handing its GoogleMap to getMapAsync's callbacks once that view exists.
package com.google.android.gms.maps;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

public class SupportMapFragment extends Fragment {
    private final GoogleMap googleMap = new GoogleMap();
    private final List<OnMapReadyCallback> pendingCallbacks = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new FrameLayout(inflater.getContext());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        handOverMap();
    }

    public void getMapAsync(OnMapReadyCallback callback) {
        pendingCallbacks.add(callback);
        if (getView() != null) {
            handOverMap();
        }
    }

    private void handOverMap() {
        // As with a map, the callback runs later on the main thread, never inside getMapAsync.
        for (OnMapReadyCallback callback : pendingCallbacks) {
            new Handler(Looper.getMainLooper()).post(() -> callback.onMapReady(googleMap));
        }
        pendingCallbacks.clear();
    }
}
