/*
 * Shows a list of language codes as formatted names, colours the selected one with the primary
 * colour, and marks as free any language in myLanguages and the GLOBAL entry. Callers pass the
 * lists through setLanguages and the selection through setSelectedLanguage, and each of these
 * redraws every row. A listener set with setOnLanguageSelectedListener then gets a row's code and
 * its free flag when a language other than the selected one is tapped.
 */
package app.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.BaseApplication
import app.R
import app.viewholder.BaseViewHolder
import app.databinding.ItemLanguageListBinding
import app.device.CountryNameFormatter
import app.util.setOnThrottledClick
import java.util.Locale

class LanguageListAdapter : RecyclerView.Adapter<BaseViewHolder<*>>() {
    /**
     * Receives the tapped language code and whether isFreeLanguage holds for it.
     */
    private var onLanguageSelected: ((String, Boolean) -> Unit)? = null
    private var selectedLanguage: String? = null
    private var languages: List<String> = ArrayList()
    private var myLanguages: List<String> = ArrayList()

    companion object {
        private const val GLOBAL_LANGUAGE = "GLOBAL"
    }

    private val locale: Locale

    init {
        // Requires the application context to be available
        locale = BaseApplication.context?.resources!!.configuration.locale
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<*> {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_language_list, parent, false)
        return BaseViewHolder<ItemLanguageListBinding>(view)
    }

    override fun onBindViewHolder(holder: BaseViewHolder<*>, position: Int) {
        val binding: ItemLanguageListBinding = holder.binding as ItemLanguageListBinding
        val language = languages[position]
        binding.text.text = CountryNameFormatter.format(language)
        binding.text.setTextColor(
            if (selectedLanguage != null && language.equals(selectedLanguage, ignoreCase = true)) {
                ContextCompat.getColor(BaseApplication.context, R.color.colorPrimary)
            } else {
                ContextCompat.getColor(BaseApplication.context, R.color.gray_900)
            }
        )
        binding.free.visibility = if (isFreeLanguage(language)) View.VISIBLE else View.GONE
        binding.container.setOnThrottledClick {
            val callback = onLanguageSelected
            // Clicks do nothing until a selection exists, and nothing for the selected language
            // itself, compared without case as the highlight is.
            if (callback != null && selectedLanguage != null && !language.equals(selectedLanguage, ignoreCase = true)) {
                callback.invoke(language, isFreeLanguage(language))
            }
        }
    }

    /**
     * A null argument is ignored, so once a language is selected it can be changed but never
     * cleared.
     */
    fun setSelectedLanguage(selectedLanguage: String?) {
        if (selectedLanguage == null) {
            return
        }
        this.selectedLanguage = selectedLanguage
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return languages.size
    }

    /**
     * Keeps the given lists themselves, not copies, and every bind reads both of them.
     */
    fun setLanguages(languages: List<String>, myLanguages: List<String>) {
        this.languages = languages
        this.myLanguages = myLanguages
        notifyDataSetChanged()
    }

    fun setOnLanguageSelectedListener(onLanguageSelected: ((String, Boolean) -> Unit)?) {
        this.onLanguageSelected = onLanguageSelected
    }

    /**
     * The myLanguages check is exact and case-sensitive, while GLOBAL matches in any case, so
     * "global" is free even when myLanguages is empty.
     */
    fun isFreeLanguage(language: String) =
        myLanguages.contains(language) || language.equals(GLOBAL_LANGUAGE, ignoreCase = true)

}
