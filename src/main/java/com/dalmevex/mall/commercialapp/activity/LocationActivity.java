/*
 * Asks for the inherited neededPermissions and starts AMap location updates once they are granted.
 * Each valid fix becomes a PoiItem that replaces the previous one on screen and enables the
 * confirm button. The client keeps running until onDestroy stops it. startForResult launches the
 * screen from a fragment so that the fragment receives the result.
 */
package com.dalmevex.mall.commercialapp.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.dalmevex.mall.commercialapp.R;
import com.dalmevex.mall.commercialapp.listener.CheckPermissionsListener;
import com.dalmevex.mall.commercialapp.utils.GsonnUtils;

import java.util.List;
import java.util.Locale;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 服务范围: locates the device and, on confirm, returns the place as a PoiItem in Gson JSON under
 * the extra "data" with RESULT_OK.
 */
@ContentView(R.layout.activity_location)
public class LocationActivity extends BaseActivity implements AMapLocationListener, CheckPermissionsListener {

    @ViewInject(R.id.location_title)
    private TextView location_title;

    @ViewInject(R.id.location_address)
    private TextView location_address;

    @ViewInject(R.id.location_latlng)
    private TextView location_latlng;

    @ViewInject(R.id.confim_button)
    private Button confim_button;

    /**
     * Created only after the permissions are granted. It stays null after a denial, which is why
     * onDestroy checks it.
     */
    private AMapLocationClient mlocationClient;

    /**
     * The latest located place; null until the first successful location.
     */
    private PoiItem poiItem;

    public static void startForResult(Fragment fragment, int requestCode) {
        Intent intent = new Intent(fragment.getActivity(), LocationActivity.class);
        fragment.startActivityForResult(intent, requestCode);
    }

    @Override
    public void initBarColor() {
        super.initBarColor();
        changeBarColor(R.color.colorCommentTop);
        setIndark(true);
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {
        // onGranted or onDenied is called back through this listener.
        requestPermissions(this, neededPermissions, this);
    }

    @Override
    protected void bindListener() {

    }

    /**
     * Same settings as registration: high accuracy with address, every 2000 ms until onDestroy.
     */
    private void getLocation() {
        mlocationClient = new AMapLocationClient(this);
        AMapLocationClientOption mLocationOption = new AMapLocationClientOption();
        mLocationOption.setNeedAddress(true);
        mlocationClient.setLocationListener(this);
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        mLocationOption.setInterval(2000);
        mlocationClient.setLocationOption(mLocationOption);
        mlocationClient.startLocation();
    }

    /**
     * Only error code 0 counts as a position; each one replaces the shown place.
     */
    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        // A null location or any non-zero error code leaves the last place and the button state
        // unchanged.
        if (amapLocation != null && amapLocation.getErrorCode() == 0) {
            // Without a place name (offline none comes) the address, else the coordinates, name the area.
            String latlng = String.format(Locale.US, "%.6f, %.6f", amapLocation.getLatitude(), amapLocation.getLongitude());
            String title = !TextUtils.isEmpty(amapLocation.getPoiName()) ? amapLocation.getPoiName()
                    : !TextUtils.isEmpty(amapLocation.getAddress()) ? amapLocation.getAddress() : latlng;
            // The PoiItem id is empty; its title and snippet are the chosen title and the AMap
            // address, and confirm serialises them.
            poiItem = new PoiItem("", new LatLonPoint(amapLocation.getLatitude(), amapLocation.getLongitude()),
                    title, amapLocation.getAddress());
            poiItem.setProvinceName(amapLocation.getProvince());
            poiItem.setCityName(amapLocation.getCity());
            poiItem.setAdName(amapLocation.getDistrict());

            location_title.setText(poiItem.getTitle());
            // Province, city and district are joined without separators, then a space and the
            // snippet, which holds the address.
            location_address.setText(poiItem.getProvinceName() + poiItem.getCityName() + poiItem.getAdName() + " " + poiItem.getSnippet());
            location_latlng.setText(latlng);
            confim_button.setEnabled(true);
        }
    }

    @Event(value = {R.id.left_icon, R.id.confim_button})
    private void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.left_icon:
                finish();
                break;
            case R.id.confim_button:
                Intent data = new Intent();
                // The caller reads the extra "data" and parses it back with Gson. If no fix has
                // arrived, poiItem is null and Gson writes the text null.
                data.putExtra("data", GsonnUtils.getInstance().getGson().toJson(poiItem));
                setResult(RESULT_OK, data);
                finish();
                break;
        }
    }

    @Override
    public void onGranted() {
        getLocation();
    }

    @Override
    public void onDenied(List<String> deniedPermission) {
        // Location is not started after a denial, so no place is shown.
        showToast("权限被禁用，请到设置里打开");
    }

    @Override
    protected void onDestroy() {
        if (null != mlocationClient) {
            // The listener is removed before stopping, so no late fix reaches the views of a
            // destroyed activity.
            mlocationClient.setLocationListener(null);
            mlocationClient.stopLocation();
        }
        super.onDestroy();
    }
}
