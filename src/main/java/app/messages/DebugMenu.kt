/*
 * Builds a debug dialog for forcing a backend environment and forcing the notification badge,
 * storing both through TrumpetPrefs. The radio group opens on the environment that ServiceProvider
 * reports. Any change stores the new value and shows a message view.
 */
package app.messages

import android.app.AlertDialog
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import com.torverel.mm_trumpet.R
import com.torverel.trumpet.model.Environment
import core.ServiceProvider
import databinding.DebugMenuBinding

object DebugMenu {

    private fun createView(context: Context): View {
        val inflater = LayoutInflater.from(context)
        val binding = DebugMenuBinding.inflate(inflater)
        val environment = ServiceProvider.getInstance(context).currentEnvironment()
        // check() runs before the change listener is attached, so opening the menu does not store
        // an override.
        binding.radioGroup.check(idForEnvironment(environment))
        binding.radioGroup.setOnCheckedChangeListener { _, _ ->
            if (binding.radioGroup.checkedRadioButtonId != View.NO_ID) {
                // An id outside the three buttons maps to null, which clears the stored override.
                val env = environmentForId(binding.radioGroup.checkedRadioButtonId)
                TrumpetPrefs.setEnforcedEnvironment(context, env)
            }
            binding.messageView.visibility = View.VISIBLE
        }

        // The override is cleared before the environment is read, so the selection shows what
        // applies with no override stored; check() stores it again, so it is cleared once more.
        binding.resetButton.setOnClickListener {
            TrumpetPrefs.setEnforcedEnvironment(context, null)
            val env = ServiceProvider.getInstance(context).currentEnvironment()
            binding.radioGroup.check(idForEnvironment(env))
            TrumpetPrefs.setEnforcedEnvironment(context, null)
        }
        binding.forceBadgeSwitch.isChecked = TrumpetPrefs.isForceShowNotificationBadge(context)
        binding.forceBadgeSwitch.setOnCheckedChangeListener { _, isChecked ->
            TrumpetPrefs.setForceShowNotificationBadge(context, isChecked)
            binding.messageView.visibility = View.VISIBLE
        }
        return binding.root
    }

    private fun environmentForId(checkedId: Int): Environment? {
        return when (checkedId) {
            R.id.environmentProduction -> Environment.PRODUCTION
            R.id.environmentStaging -> Environment.STAGING
            R.id.environmentTest -> Environment.TEST
            else -> null
        }
    }

    /**
     * The when has no else, so a new Environment value needs a case and a radio button here before
     * this compiles.
     */
    private fun idForEnvironment(env: Environment): Int {
        return when (env) {
            Environment.PRODUCTION -> R.id.environmentProduction
            Environment.STAGING -> R.id.environmentStaging
            Environment.TEST -> R.id.environmentTest
        }
    }

    /**
     * Each call inflates a fresh view, so the dialog shows the values stored when it opens; Close
     * only dismisses the dialog.
     */
    fun show(context: Context) {
        AlertDialog.Builder(context)
            .setTitle("Trumpet Debug Menu")
            .setView(createView(context))
            .setNegativeButton("Close") { _, _ -> }
            .show()
    }

}
