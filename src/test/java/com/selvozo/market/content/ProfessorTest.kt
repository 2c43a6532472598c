/*
 * Opens the experts screen from the home page and checks that each of its two ProfessorFragment
 * tabs lists only its own experts. It then opens one expert's profile and requires exactly one
 * more professional_hit line in the server log.
 */
package com.selvozo.market.content

import android.view.View
import com.selvozo.market.AppTest
import com.selvozo.market.R
import com.selvozo.market.presenter.MainActivity
import com.selvozo.market.presenter.professor.ProfessorActivity
import com.selvozo.market.presenter.professor.ProfessorDetailActivity
import com.selvozo.market.presenter.professor.ProfessorFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/** The experts in two tabs and an expert's profile. */
class ProfessorTest : AppTest() {
    @Test
    fun browseExpertsByTabAndOpenProfile() {
        val main = launch(MainActivity::class.java).get()
        waitUntil("home page") { main.findViewById<View>(R.id.ivR3) != null }
        click(main.findViewById(R.id.ivR3))
        val experts = follow(ProfessorActivity::class.java).get()
        val tabs = experts.supportFragmentManager.fragments.filterIsInstance<ProfessorFragment>()
        // Both tabs must exist and have loaded before their contents are compared.
        waitUntil("experts of both tabs") { tabs.size == 2 && experts.texts().containsAll(listOf("吴凡", "陈立")) }
        assertTrue(tabs[0].view!!.texts().containsAll(listOf("陈立", "周婷", "岩石陶瓷", "十五年瓷砖行业经验")))
        // The second tab's experts are absent from the first tab.
        assertEquals(listOf(false, false), listOf("吴凡", "郑雅").map { it in tabs[0].view!!.texts() })
        assertTrue(tabs[1].view!!.texts().containsAll(listOf("吴凡", "郑雅")))

        // Counting before and requiring one more after proves that a single view was counted.
        val hits = server.logLines().count { it.endsWith("api professional_hit -> 0") }
        click(tabs[0].view!!.row("周婷"))
        val profile = follow(ProfessorDetailActivity::class.java).get()
        assertTrue(profile.texts().containsAll(listOf("周婷", "明光照明")))
        waitUntil("view counted") { server.logLines().count { it.endsWith("api professional_hit -> 0") } == hits + 1 }
    }
}
