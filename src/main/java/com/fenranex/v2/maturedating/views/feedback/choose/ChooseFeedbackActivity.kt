/*
 * Shows a list of five feedback categories, each a sub-menu row with a title and a description,
 * and opens the send-feedback screen when any row is tapped. onCreate inflates the binding, sets
 * up the toolbar, attaches a LinearLayoutManager and a SettingsAdapter to the recycler view,
 * registers the click listener and then fills the adapter. The click handler ignores the id and
 * view holder it receives, so every row leads to the same screen and no category is passed along.
 */
package com.fenranex.v2.maturedating.views.feedback.choose

import android.content.Intent
import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import com.fenranex.v2.maturedating.base.BaseActivity
import com.fenranex.v2.maturedating.databinding.ActivityChooseFeedbackBinding
import com.fenranex.v2.maturedating.views.feedback.send.SendFeedbackActivity
import com.fenranex.v2.maturedating.views.user.settings.SettingsAdapter
import com.fenranex.v2.maturedating.views.user.settings.SettingsItem
import com.fenranex.v2.maturedating.views.user.settings.viewholder.SettingsOptionViewHolder

class ChooseFeedbackActivity : BaseActivity() {
    private lateinit var binding: ActivityChooseFeedbackBinding

    private lateinit var adapter: SettingsAdapter

    companion object {
        /**
         * Starts this screen from any BaseActivity; the intent carries no extras.
         */
        fun open(context: BaseActivity) {
            val intent = Intent(context, ChooseFeedbackActivity::class.java)
            context.startActivity(intent)
        }
    }

    /**
     * Needs the adapter created in onCreate first, since that field is lateinit. Every item uses
     * the sub-menu option type and 0 as its second argument, and rows appear in the order they are
     * added.
     */
    private fun addFeedbackOptions() {

        adapter.addItem(SettingsItem(SettingsItem.Type.OPTION_SUB_MENU,
                0, "Tengo una idea",
                "Si tienes alguna idea para mejorar la app, compártela con nosotros"))

        adapter.addItem(SettingsItem(SettingsItem.Type.OPTION_SUB_MENU,
                0, "Encontré un error",
                "Si algo no te funciona o encontraste un error, dinos cómo sucedió, y lo solucionaremos"))

        adapter.addItem(SettingsItem(SettingsItem.Type.OPTION_SUB_MENU,
                0, "Tengo una duda",
                "Si tienes alguna duda mientras usas la app o algo no esta muy claro, dínoslo, y lo mejoraremos"))

        adapter.addItem(SettingsItem(SettingsItem.Type.OPTION_SUB_MENU,
                0, "No me gusta",
                "Si algo no te gusta en la app, dínoslo, y lo mejoraremos"))

        adapter.addItem(SettingsItem(SettingsItem.Type.OPTION_SUB_MENU,
                0, "Otros",
                "Cualquier otra cosa relacionada con la app, nos ayudas a mejorar"))

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Initialize view binding
        binding = ActivityChooseFeedbackBinding.inflate(layoutInflater)
        setContentView(binding.root)

        setSupportActionBar(binding.toolbar)
        setBackArrow(binding.toolbar)

        binding.content.recyclerView.layoutManager = LinearLayoutManager(this)
        // The adapter also receives the recycler view itself; it must be built before the listener
        // and the items below use it.
        adapter = SettingsAdapter(this, binding.content.recyclerView)
        binding.content.recyclerView.adapter = adapter

        // Handle item click events
        adapter.setOnItemClickListener(object : SettingsAdapter.OnItemClickListener {
            override fun onItemClick(id: Int, viewHolder: SettingsOptionViewHolder) {
                SendFeedbackActivity.open(activity)
            }
        })

        // Called last, once the adapter is attached and the click listener is set.
        addFeedbackOptions()
    }
}
