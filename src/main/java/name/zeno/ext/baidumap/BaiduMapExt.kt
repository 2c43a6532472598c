package name.zeno.ext.baidumap

import android.os.Bundle
import android.os.Parcelable
import android.support.annotation.DrawableRes
import android.view.View
import com.baidu.location.BDLocation
import com.baidu.mapapi.map.BitmapDescriptorFactory
import com.baidu.mapapi.map.InfoWindow
import com.baidu.mapapi.map.MapStatusUpdateFactory
import com.baidu.mapapi.map.MapView
import com.baidu.mapapi.map.Marker
import com.baidu.mapapi.map.MarkerOptions
import com.baidu.mapapi.map.MyLocationConfiguration
import com.baidu.mapapi.map.MyLocationData
import com.baidu.mapapi.model.LatLng
import name.zeno.android.presenter.Extra

/** Moves the map, animated, to the point at the zoom level. */
fun MapView.center(latLng: LatLng, zoom: Float) {
    map.animateMapStatus(MapStatusUpdateFactory.newLatLngZoom(latLng, zoom))
}

/** Starts a marker at the point; finish it with [IconOverlay.add]. */
fun MapView.iconOverlay(latLng: LatLng): IconOverlay = IconOverlay(this, latLng)

/** Shows the view in an info window above the point, moved by yOffset px. */
fun MapView.showInfoWindow(view: View, latLng: LatLng, yOffset: Int) {
    map.showInfoWindow(InfoWindow(view, latLng, yOffset))
}

/** Shows where the user is, with the icon as the marker. */
fun MapView.whereI(location: BDLocation, @DrawableRes icon: Int) {
    map.setMyLocationEnabled(true)
    map.setMyLocationData(MyLocationData.Builder()
            .accuracy(location.radius)
            .latitude(location.latitude)
            .longitude(location.longitude)
            .build())
    map.setMyLocationConfiguration(MyLocationConfiguration(MyLocationConfiguration.LocationMode.NORMAL, true,
            BitmapDescriptorFactory.fromResource(icon)))
}

/**
 * Builds a marker with an icon, a title and a Parcelable kept in the marker's extraInfo under
 * [Extra.KEY] (read it back with `Extra.getData(marker.extraInfo)`).
 */
class IconOverlay(private val mapView: MapView, latLng: LatLng) {
    private val options = MarkerOptions().position(latLng)

    fun icon(@DrawableRes icon: Int): IconOverlay = apply { options.icon(BitmapDescriptorFactory.fromResource(icon)) }

    fun title(title: String): IconOverlay = apply { options.title(title) }

    fun data(data: Parcelable): IconOverlay = apply { options.extraInfo(Extra.setData(Bundle(), data)) }

    /** Adds the marker to the map. */
    fun add(): Marker = mapView.map.addOverlay(options) as Marker
}
