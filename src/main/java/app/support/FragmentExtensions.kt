package app.support

import android.util.Log
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.navigation.NavDirections
import androidx.navigation.NavOptions
import androidx.navigation.fragment.findNavController
import net.syvovel.watersounds.R

/**
 * Returns whether this fragment belongs to the navigation controller's current destination.
 * The destination id is kept in a view tag so later calls compare against it.
 */
fun Fragment.isCurrentDestination(): Boolean {
    // findNavController throws when there is no navigation host, and that counts as not current.
    val navController = try {
        findNavController()
    } catch (e: Exception) {
        return false
    }

    val currentNavDestinationId = navController.currentDestination?.id

    // The first call stores the destination seen now. Later calls compare the live destination
    // with the stored id, so they return false once navigation has moved on. With no view, nothing
    // is stored and this returns true.
    val tag = (view?.getTag(R.id.tag_navigation_destination_id) ?: currentNavDestinationId)

    return if (currentNavDestinationId == tag) {
        view?.setTag(R.id.tag_navigation_destination_id, tag)
        true
    } else {
        Log.d("FragmentExtensions", "May not navigate: current destination is not the current fragment.")
        false
    }
}

fun FragmentManager.findPrimaryNavChildFragment(): Fragment? = try {
    primaryNavigationFragment?.childFragmentManager?.fragments?.firstOrNull()
} catch (e: Throwable) {
    null
}

val ViewGroup.inflater: LayoutInflater get() = LayoutInflater.from(context)


/**
 * A second call after a navigation has already left this destination is ignored. Navigation errors
 * are swallowed.
 */
fun Fragment.navigateSafely(directions: NavDirections, options: NavOptions? = null) {
    if (isCurrentDestination()) {
        try {
            findNavController().navigate(directions, options)
        } catch (e: Exception) {
            // Catch any exceptions during navigation
        }
    }
}
