/*
 * Shows one Professor as a row of item_professor and reports a tap on the row through the onClick
 * lambda. bindViews keeps the root view, setViews adds the tap listener, and handleData fills the
 * circle-cropped photo and the text fields.
 */
package com.selvozo.market.presenter.item

import android.view.View
import com.selvozo.market.R
import com.selvozo.market.data.models.Professor
import com.selvozo.market.kotlin.loadImage
import kale.adapter.item.AdapterItem
import kotlinx.android.synthetic.main.item_professor.view.*
import org.jetbrains.anko.sdk25.coroutines.onClick

class ProfessorItem(val onClick: (Professor) -> Unit) : AdapterItem<Professor> {

    private lateinit var data: Professor

    private lateinit var root: View

    override fun handleData(professor: Professor, position: Int) {
        // Stored for the tap listener, which reads data only when the tap happens, so a reused row
        // reports the professor that handleData bound last.
        data = professor

        root.ivProfessorPhoto.loadImage(data.photo) {
            circleCrop()
        }
        root.tvProfessorName.text = data.name
        root.tvProfessorPosition.text = " · " + data.position
        root.tvProfessorCompany.text = data.company
        root.tvProfessorDesc.text = data.desc
    }

    override fun getLayoutResId(): Int = R.layout.item_professor

    override fun bindViews(root: View) {
        this.root = root
    }

    override fun setViews() {
        root.onClick { onClick(data) }
    }
}
