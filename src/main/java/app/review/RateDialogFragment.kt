/*
 * Shows a rating prompt as a dialog whose texts, icon, colours and button actions are all
 * optional. A caller configures it through Builder or create, which store every non-null value in
 * the fragment's arguments Bundle and keep the two callbacks as plain fields. onCreate copies the
 * Bundle back into nullable fields, and onStart and onViewCreated apply those fields to the dialog
 * window and the bound views, falling back to resources or theme colours when a value is absent.
 * Each button closes the dialog, and the rate and support buttons first run their callback if one
 * was set.
 */
package app.review

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.fragment.app.DialogFragment
import io.torverel.app.review.R
import databinding.RateDialogBinding
import util.DimensionUtils

class RateDialogFragment : DialogFragment() {

    /**
     * Each of these fields is null until onCreate finds the matching argument key, and null means
     * that onStart or onViewCreated uses a default value.
     */
    private var appName: String? = null

    @DrawableRes
    private var appIcon: Int? = null

    private var titleText: String? = null
    private var messageText: String? = null

    private var rateButtonText: String? = null
    private var contactSupportButtonText: String? = null

    @ColorInt
    private var backgroundColor: Int? = null

    @ColorInt
    private var primaryTextColor: Int? = null

    @ColorInt
    private var titleTextColor: Int? = null

    @ColorInt
    private var messageTextColor: Int? = null

    @ColorInt
    private var closeButtonColor: Int? = null

    @ColorInt
    private var rateButtonBackgroundColor: Int? = null

    @DrawableRes
    private var rateButtonBackgroundResource: Int? = null

    @ColorInt
    private var rateButtonTextColor: Int? = null

    @ColorInt
    private var contactSupportTextColor: Int? = null

    /**
     * The callbacks live only in memory. A fragment re-created from saved state gets its arguments
     * back but gets these callbacks back only if the setters are called again.
     */
    private var rateAppButtonCallback: RateAppCallback? = null
    private var contactSupportButtonCallback: ContactSupportCallback? = null

    /**
     * Holds a binding only between onCreateView and onDestroyView, so the views are reached only
     * while they exist.
     */
    private var binding: RateDialogBinding? = null

    /**
     * Gives the fallback background colour for the rate button when neither a resource nor a
     * colour was supplied.
     */
    private fun resolveAccentColor(context: Context): Int {
        val typedValue = TypedValue()
        val attrs = intArrayOf(R.attr.a)
        val typedArray = context.obtainStyledAttributes(typedValue.data, attrs)
        // Reads index 0 of the one-element attrs array. The default of 0 is returned when the
        // attribute does not resolve to a colour.
        val accentColor = typedArray.getColor(0, 0)
        // TypedArray instances are pooled, so the array is recycled once the colour has been read.
        typedArray.recycle()
        return accentColor
    }

    private fun onCloseClicked(view: View) {
        close()
    }

    /**
     * The callback runs before dismissal, and the dialog closes even when no callback was set.
     */
    private fun onRateClicked(view: View) {
        rateAppButtonCallback?.invoke()
        close()
    }

    private fun onContactSupportClicked(view: View) {
        contactSupportButtonCallback?.invoke()
        close()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Each value is read only when its key is present. getInt returns 0 for a missing key, and
        // 0 could not be told apart from a real colour or resource id.
        arguments?.apply {
            if (containsKey(ArgKey.APP_NAME.getKey())) {
                appName = getString(ArgKey.APP_NAME.getKey())
            }

            if (containsKey(ArgKey.APP_ICON.getKey())) {
                appIcon = getInt(ArgKey.APP_ICON.getKey())
            }

            if (containsKey(ArgKey.TITLE_TEXT.getKey())) {
                titleText = getString(ArgKey.TITLE_TEXT.getKey())
            }

            if (containsKey(ArgKey.MESSAGE_TEXT.getKey())) {
                messageText = getString(ArgKey.MESSAGE_TEXT.getKey())
            }

            if (containsKey(ArgKey.RATE_BUTTON_TEXT.getKey())) {
                rateButtonText = getString(ArgKey.RATE_BUTTON_TEXT.getKey())
            }

            if (containsKey(ArgKey.CONTACT_SUPPORT_BUTTON_TEXT.getKey())) {
                contactSupportButtonText = getString(ArgKey.CONTACT_SUPPORT_BUTTON_TEXT.getKey())
            }

            if (containsKey(ArgKey.BACKGROUND_COLOR.getKey())) {
                backgroundColor = getInt(ArgKey.BACKGROUND_COLOR.getKey())
            }

            if (containsKey(ArgKey.PRIMARY_TEXT_COLOR.getKey())) {
                primaryTextColor = getInt(ArgKey.PRIMARY_TEXT_COLOR.getKey())
            }

            if (containsKey(ArgKey.TITLE_TEXT_COLOR.getKey())) {
                titleTextColor = getInt(ArgKey.TITLE_TEXT_COLOR.getKey())
            }

            if (containsKey(ArgKey.MESSAGE_TEXT_COLOR.getKey())) {
                messageTextColor = getInt(ArgKey.MESSAGE_TEXT_COLOR.getKey())
            }

            if (containsKey(ArgKey.CLOSE_BUTTON_COLOR.getKey())) {
                closeButtonColor = getInt(ArgKey.CLOSE_BUTTON_COLOR.getKey())
            }

            if (containsKey(ArgKey.RATE_BUTTON_BACKGROUND_COLOR.getKey())) {
                rateButtonBackgroundColor = getInt(ArgKey.RATE_BUTTON_BACKGROUND_COLOR.getKey())
            }

            if (containsKey(ArgKey.RATE_BUTTON_BACKGROUND_RESOURCE.getKey())) {
                rateButtonBackgroundResource = getInt(ArgKey.RATE_BUTTON_BACKGROUND_RESOURCE.getKey())
            }

            if (containsKey(ArgKey.RATE_BUTTON_TEXT_COLOR.getKey())) {
                rateButtonTextColor = getInt(ArgKey.RATE_BUTTON_TEXT_COLOR.getKey())
            }

            if (containsKey(ArgKey.CONTACT_SUPPORT_BUTTON_TEXT_COLOR.getKey())) {
                contactSupportTextColor = getInt(ArgKey.CONTACT_SUPPORT_BUTTON_TEXT_COLOR.getKey())
            }
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // requestFeature must run before the dialog gets its content view, which DialogFragment
        // sets later from onCreateView's result.
        dialog.window?.requestFeature(Window.FEATURE_NO_TITLE)

        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToParent is false because DialogFragment installs the returned root as the
        // dialog's content itself.
        binding = RateDialogBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the binding when the view goes away, so no views are kept after the view lifecycle
        // ends.
        binding = null
    }

    /**
     * Window sizing is done here because by onStart the dialog and its window exist.
     */
    override fun onStart() {
        super.onStart()

        dialog?.window?.apply {
            // Sets a fixed width of 340dp, converted to pixels for the current display density.
            // The height wraps the content.
            setLayout(
                DimensionUtils.dpToPx(requireContext(), 340f),
                ViewGroup.LayoutParams.WRAP_CONTENT
            )

            // The window background is a drawable resource tinted with the chosen colour, and it
            // is white when no background colour was given.
            setBackgroundDrawable(
                DimensionUtils.tintedDrawable(
                    requireContext(),
                    R.drawable.b,
                    backgroundColor ?: Color.WHITE
                )
            )
        }
    }

    /**
     * Text precedence works like this: appName first fills the title and message from format
     * strings, then an explicit title or message overwrites them. For example, with appName "Foo"
     * and title "Rate us", the title shows "Rate us" and the message shows R.string.a formatted
     * with "Foo".
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding?.let {
            appIcon?.let { appIcon -> it.appIcon.setImageResource(appIcon) }

            if (!appName.isNullOrEmpty()) {
                it.titleText.text = getString(R.string.b, appName)
                it.messageText.text = getString(R.string.a, appName)
            }

            // Empty strings count as absent here, so passing "" keeps the layout's or appName's
            // text.
            if (!titleText.isNullOrEmpty()) {
                it.titleText.text = titleText
            }

            if (!messageText.isNullOrEmpty()) {
                it.messageText.text = messageText
            }

            if (!rateButtonText.isNullOrEmpty()) {
                it.buttonRate.text = rateButtonText
            }

            if (!contactSupportButtonText.isNullOrEmpty()) {
                it.buttonContactSupport.text = contactSupportButtonText
            }

            // Used as the last fallback in the colour chains below.
            val defaultTextColor = resources.getColor(R.color.a)

            // Each colour is chosen in order: the element's own colour, then primaryTextColor,
            // then the resource default. If only primaryTextColor is set, the close button, title
            // and message all use it.
            DimensionUtils.setTint(it.buttonClose, (closeButtonColor ?: primaryTextColor) ?: defaultTextColor)
            it.titleText.setTextColor(titleTextColor ?: primaryTextColor ?: defaultTextColor)
            it.messageText.setTextColor(messageTextColor ?: primaryTextColor ?: defaultTextColor)

            // With no rate button text colour, the colour from the layout stays.
            rateButtonTextColor?.let { textColor -> it.buttonRate.setTextColor(textColor) }

            // A background resource always wins over rateButtonBackgroundColor, which is ignored
            // whenever a resource id is present.
            if (rateButtonBackgroundResource != null) {
                it.buttonRate.setBackgroundResource(rateButtonBackgroundResource!!)
            } else {
                // Without a background resource, tint the default button shape (theme accent if no color is given)
                it.buttonRate.background = DimensionUtils.tintedDrawable(
                    it.buttonRate.context,
                    R.drawable.a,
                    rateButtonBackgroundColor ?: resolveAccentColor(view.context)
                )
            }

            contactSupportTextColor?.let { textColor -> it.buttonContactSupport.setTextColor(textColor) }

            // Function references pass the clicked View to handlers that ignore it.
            it.buttonClose.setOnClickListener(::onCloseClicked)
            it.buttonRate.setOnClickListener(::onRateClicked)
            it.buttonContactSupport.setOnClickListener(::onContactSupportClicked)
        }
    }

    /**
     * Dismisses the dialog even after the host's state has been saved, where plain dismiss would
     * throw.
     */
    private fun close() {
        dismissAllowingStateLoss()
    }

    /**
     * Can be called on a created fragment to set or replace the callback, including after it is
     * re-created.
     */
    fun setContactSupportCallback(contactSupportButtonCallback: ContactSupportCallback?) {
        this.contactSupportButtonCallback = contactSupportButtonCallback
    }

    fun setRateAppCallback(rateAppButtonCallback: RateAppCallback?) {
        this.rateAppButtonCallback = rateAppButtonCallback
    }

    /**
     * The operator invoke lets callers write callback?.invoke() or callback(), and fun interface
     * lets a Kotlin lambda be passed where one is expected.
     */
    fun interface RateAppCallback {
        operator fun invoke()
    }

    fun interface ContactSupportCallback {
        operator fun invoke()
    }

    /**
     * Keys used in the arguments Bundle for each optional value.
     */
    private enum class ArgKey {
        APP_NAME, APP_ICON, TITLE_TEXT, MESSAGE_TEXT, RATE_BUTTON_TEXT, CONTACT_SUPPORT_BUTTON_TEXT, BACKGROUND_COLOR,
        PRIMARY_TEXT_COLOR, TITLE_TEXT_COLOR, MESSAGE_TEXT_COLOR, CLOSE_BUTTON_COLOR, RATE_BUTTON_BACKGROUND_COLOR,
        RATE_BUTTON_BACKGROUND_RESOURCE, RATE_BUTTON_TEXT_COLOR, CONTACT_SUPPORT_BUTTON_TEXT_COLOR;

        /**
         * The key is the constant's name, so renaming a constant changes the Bundle key and stops
         * earlier saved arguments from being read.
         */
        fun getKey() = name
    }

    /**
     * Every field defaults to null, meaning "not provided". Fields with no setter below can still
     * be given as named constructor arguments.
     */
    data class Builder(
        private var appName: String? = null,

        @DrawableRes
        private var appIcon: Int? = null,

        private var title: String? = null,
        private var message: String? = null,

        private var rateButtonLabel: String? = null,
        private var contactSupportButtonLabel: String? = null,

        @ColorInt
        private var backgroundColor: Int? = null,

        @ColorInt
        private var primaryTextColor: Int? = null,

        @ColorInt
        private var titleTextColor: Int? = null,

        @ColorInt
        private var messageTextColor: Int? = null,

        @ColorInt
        private var closeButtonColor: Int? = null,

        @ColorInt
        private var rateButtonBackgroundColor: Int? = null,

        @DrawableRes
        private var rateButtonBackgroundResource: Int? = null,

        @ColorInt
        private var rateButtonTextColor: Int? = null,

        @ColorInt
        private var contactSupportTextColor: Int? = null,

        private var rateAppButtonCallback: RateAppCallback? = null,
        private var contactSupportButtonCallback: ContactSupportCallback? = null
    ) {

        /**
         * Each setter returns this builder through apply, so calls can be chained before build.
         */
        fun setAppName(appName: String) = apply { this.appName = appName }
        fun setAppIcon(@DrawableRes appIcon: Int) = apply { this.appIcon = appIcon }

        fun setBackgroundColor(@ColorInt backgroundColor: Int) = apply { this.backgroundColor = backgroundColor }
        fun setPrimaryTextColor(@ColorInt primaryTextColor: Int) = apply { this.primaryTextColor = primaryTextColor }
        fun setTitleTextColor(@ColorInt titleTextColor: Int) = apply { this.titleTextColor = titleTextColor }

        fun setRateButtonTextColor(@ColorInt rateButtonTextColor: Int) = apply {
            this.rateButtonTextColor = rateButtonTextColor
        }

        fun setRateButtonBackgroundResource(@DrawableRes rateButtonBackgroundResource: Int) =
            apply {
                this.rateButtonBackgroundResource = rateButtonBackgroundResource
            }

        fun setContactSupportTextColor(@ColorInt contactSupportTextColor: Int) =
            apply {
                this.contactSupportTextColor = contactSupportTextColor
            }

        fun setRateAppCallback(rateAppButtonCallback: RateAppCallback) =
            apply { this.rateAppButtonCallback = rateAppButtonCallback }

        fun setContactSupportCallback(contactSupportButtonCallback: ContactSupportCallback) =
            apply { this.contactSupportButtonCallback = contactSupportButtonCallback }

        /**
         * Arguments are passed by position, and many share the type Int?. Their order must match
         * create's parameters exactly, or values land in the wrong slots without a compile error.
         */
        fun build() = create(
            appName,
            appIcon,
            title,
            message,
            rateButtonLabel,
            contactSupportButtonLabel,
            backgroundColor,
            primaryTextColor,
            titleTextColor,
            messageTextColor,
            closeButtonColor,
            rateButtonBackgroundColor,
            rateButtonBackgroundResource,
            rateButtonTextColor,
            contactSupportTextColor,
            rateAppButtonCallback,
            contactSupportButtonCallback
        )
    }

    companion object {
        /**
         * Factory used by Builder.build. It can also be called directly with nulls for anything
         * not wanted.
         */
        fun create(
            appName: String?,
            @DrawableRes appIcon: Int?,
            title: String?,
            message: String?,
            rateButtonLabel: String?,
            contactSupportButtonLabel: String?,
            @ColorInt backgroundColor: Int?,
            @ColorInt primaryTextColor: Int?,
            @ColorInt titleTextColor: Int?,
            @ColorInt messageTextColor: Int?,
            @ColorInt closeButtonColor: Int?,
            @ColorInt rateButtonBackgroundColor: Int?,
            @DrawableRes rateButtonBackgroundResource: Int?,
            @ColorInt rateButtonTextColor: Int?,
            @ColorInt contactSupportTextColor: Int?,
            rateAppButtonCallback: RateAppCallback?,
            contactSupportButtonCallback: ContactSupportCallback?
        ): RateDialogFragment {
            val fragment = RateDialogFragment()
            val args = Bundle()

            // Only non-null values are stored, so a missing value stays absent from the Bundle.
            // onCreate relies on this through its containsKey checks.
            appName?.let { args.putString(ArgKey.APP_NAME.getKey(), it) }
            appIcon?.let { args.putInt(ArgKey.APP_ICON.getKey(), it) }

            title?.let { args.putString(ArgKey.TITLE_TEXT.getKey(), it) }
            message?.let { args.putString(ArgKey.MESSAGE_TEXT.getKey(), it) }

            rateButtonLabel?.let { args.putString(ArgKey.RATE_BUTTON_TEXT.getKey(), it) }
            contactSupportButtonLabel?.let { args.putString(ArgKey.CONTACT_SUPPORT_BUTTON_TEXT.getKey(), it) }

            backgroundColor?.let { args.putInt(ArgKey.BACKGROUND_COLOR.getKey(), it) }
            primaryTextColor?.let { args.putInt(ArgKey.PRIMARY_TEXT_COLOR.getKey(), it) }
            titleTextColor?.let { args.putInt(ArgKey.TITLE_TEXT_COLOR.getKey(), it) }
            messageTextColor?.let { args.putInt(ArgKey.MESSAGE_TEXT_COLOR.getKey(), it) }
            closeButtonColor?.let { args.putInt(ArgKey.CLOSE_BUTTON_COLOR.getKey(), it) }

            rateButtonBackgroundColor?.let {
                args.putInt(ArgKey.RATE_BUTTON_BACKGROUND_COLOR.getKey(), it)
            }

            rateButtonBackgroundResource?.let {
                args.putInt(ArgKey.RATE_BUTTON_BACKGROUND_RESOURCE.getKey(), it)
            }

            rateButtonTextColor?.let { args.putInt(ArgKey.RATE_BUTTON_TEXT_COLOR.getKey(), it) }
            contactSupportTextColor?.let { args.putInt(ArgKey.CONTACT_SUPPORT_BUTTON_TEXT_COLOR.getKey(), it) }

            // Callbacks go straight onto the instance because they are not stored in the Bundle.
            fragment.setRateAppCallback(rateAppButtonCallback)
            fragment.setContactSupportCallback(contactSupportButtonCallback)

            // Setting arguments before the fragment is added means the framework saves and
            // restores them along with the fragment.
            fragment.arguments = args

            return fragment
        }
    }
}
