/*
 * Checks the nearby companies screen reached from the home page. With location granted at a fixed
 * device position, it lists companies and puts one map marker per list item. Tapping a row shows
 * that marker's title and sets the zoom to 17. Leaving the screen clears the map's overlays, and
 * denying permission shows an explanation and closes the screen once the dialog is dismissed.
 * openNear keeps the activity's controller so a test can drive its lifecycle.
 */
package com.selvozo.market.content

import android.Manifest
import android.content.pm.PackageManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.baidu.location.LocationClient
import com.baidu.mapapi.map.MapView
import com.baidu.mapapi.map.Marker
import com.selvozo.market.AppTest
import com.selvozo.market.R
import com.selvozo.market.account.answerPermissions
import com.selvozo.market.account.viewOf
import com.selvozo.market.presenter.MainActivity
import com.selvozo.market.presenter.near.NearActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/** Nearby companies on the map, behind the location permission. */
class NearTest : AppTest() {
    private val permissions = arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)

    /**
     * Set by openNear; the lifecycle test uses it to pause, stop and destroy the screen.
     */
    private lateinit var nearScreen: ActivityController<NearActivity>

    private fun openNear(): NearActivity {
        val main = launch(MainActivity::class.java).get()
        waitUntil("home page") { main.findViewById<View>(R.id.ivR2) != null }
        click(main.findViewById(R.id.ivR2))
        nearScreen = follow(NearActivity::class.java)
        return nearScreen.get()
    }

    @Test
    fun grantedLocationShowsNearbyStoresOnTheMap() {
        // Sets the position the location client reports before the screen asks for it.
        LocationClient.setDeviceLocation(22.54, 114.06)
        val near = openNear()
        answerPermissions(near, true)
        val list = near.findViewById<RecyclerView>(R.id.rcvCompany)
        // More than one child means the second row, clicked below, exists.
        waitUntil("stores laid out") { list.childCount > 1 }
        val map = near.viewOf(MapView::class.java).map
        val markers = map.overlays.filterIsInstance<Marker>()
        // One marker per adapter item.
        assertEquals(list.adapter!!.itemCount, markers.size)
        click(list.getChildAt(1))
        val shown = (map.infoWindow!!.view as TextView).text.toString()
        // The info window shows the title of the marker with the same index as the clicked row.
        assertTrue(shown, markers[1].title == shown)
        assertEquals(17f, map.mapStatus.zoom, 0f)
    }

    @Test
    fun leavingTheScreenDestroysItsMap() {
        LocationClient.setDeviceLocation(22.54, 114.06)
        val near = openNear()
        answerPermissions(near, true)
        val map = near.viewOf(MapView::class.java).map
        waitUntil("stores on the map") { map.overlays.isNotEmpty() }
        // Driving the screen through destroy must leave the map with no overlays.
        nearScreen.pause().stop().destroy()
        assertTrue(map.overlays.isEmpty())
    }

    @Test
    fun deniedLocationPermissionClosesScreen() {
        val near = openNear()
        val request = shadowOf(near).lastRequestedPermission
        // Every requested permission is answered as denied, which the screen answers with the
        // explanation dialog.
        near.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                IntArray(request.requestedPermissions.size) { PackageManager.PERMISSION_DENIED })
        idle()
        assertEquals("查看附近的家装公司需要定位权限", dialogContent())
        // The screen only closes once the dialog is dismissed, so it is dismissed before
        // isFinishing is checked.
        shownDialog()!!.dismiss()
        idle()
        assertTrue(near.isFinishing)
    }
}
