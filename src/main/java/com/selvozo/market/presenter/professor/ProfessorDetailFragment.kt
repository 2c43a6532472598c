/*
 * Shows one Professor's details. newInstance stores the professor in the fragment arguments under
 * "intent_data", and onCreate reads it back, so the fragment should be created through
 * newInstance. onViewCreated fills the action bar title, circular photo, name, position and
 * company. It then renders the professor's HTML details in a WebView, with a style block in front,
 * and sends link clicks to the shared URL handler.
 */
package com.selvozo.market.presenter.professor

import android.os.Bundle
import android.support.v7.widget.AppCompatImageView
import android.support.v7.widget.AppCompatTextView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import com.selvozo.market.R
import com.selvozo.market.common.constants.SelvozoConf
import com.selvozo.market.data.models.Professor
import com.selvozo.market.kotlin.loadImage
import com.selvozo.market.presenter.base.createUrlHandler
import name.zeno.android.presenter.Extra
import name.zeno.android.presenter.ZFragment
import name.zeno.android.util.WebViewHelper
import name.zeno.android.webkit.ZWebViewClient
import name.zeno.android.widget.SimpleActionbar

class ProfessorDetailFragment : ZFragment() {

    companion object {
        fun newInstance(professor: Professor): ProfessorDetailFragment {
            val args = Bundle()
            args.putParcelable("intent_data", professor)
            val fragment = ProfessorDetailFragment()
            fragment.arguments = args
            return fragment
        }
    }

    private lateinit var professor: Professor

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // lateinit: onViewCreated reads professor, so this assignment must happen before the view
        // is built, or the read throws.
        professor = Extra.getData(arguments)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_professor_detail, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        view.findViewById<SimpleActionbar>(R.id.actionProfessor).apply {
            titleText = professor.name
        }

        view.findViewById<AppCompatImageView>(R.id.ivProfessorPhoto).loadImage(professor.photo) { circleCrop() }
        view.findViewById<AppCompatTextView>(R.id.tvProfessorName).text = professor.name
        // The leading " · " lets the position read as a suffix to the name shown in the view
        // beside it.
        view.findViewById<AppCompatTextView>(R.id.tvProfessorPosition).text = " · ${professor.position}"
        view.findViewById<AppCompatTextView>(R.id.tvProfessorCompany).text = professor.company

        // The lambda calls createUrlHandler() again on each URL, so a new handler is made per
        // click instead of one being held.
        view.findViewById<WebView>(R.id.webProfessorDetail).webViewClient = ZWebViewClient(urlHandler = { createUrlHandler()(it) })
        // The style block goes first so its rules apply to the details markup that follows; null
        // details leave only the style.
        val html = """
      <style type="text/css">
        p{
          overflow:hidden;
        }
        img{
          max-width: 100%;
          height:auto;
          text-align:center;
        }
        *{
          font-size:13px;color:rgba(0,0,0,0.87);
          text-align:justify;
        }
      </style>
      """ + (professor.details ?: "")
        // Using the API base URL as the base lets relative image and link paths in the details
        // resolve against that server.
        view.findViewById<WebView>(R.id.webProfessorDetail).loadDataWithBaseURL(SelvozoConf.apiBaseUrl, html, WebViewHelper.MIME, WebViewHelper.ENCODING, null)
    }
}
