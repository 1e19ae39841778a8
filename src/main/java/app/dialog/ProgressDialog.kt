/*
 * Shows a full-screen, transparent-backed dialog with an animation, an optional message and an
 * optional "done/total" counter. onCreate inflates the binding and sets the initial state, so
 * setProgress only works once the dialog has been shown and created.
 */
package app.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import app.databinding.DialogProgressBinding

class ProgressDialog(
  context: Context,
  private val animRes: Int,
  val message: String,
  val total: Int,
) : Dialog(context) {
  
  lateinit var binding: DialogProgressBinding

  // Set the progress for the dialog.
  fun setProgress(i: Int) {
    // Zero or more prints as a count, so 3 with total 10 gives "3/10". Any negative value shows
    // the fixed text instead.
    if (i > -1) {
      binding.progressText.text = "$i/$total"
    } else {
      binding.progressText.text = "Unzipping"
    }
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    binding = DialogProgressBinding.inflate(layoutInflater)
    setContentView(binding.root)

    // Set the window layout parameters for full screen.
    val window = window
    window?.setLayout(
      WindowManager.LayoutParams.MATCH_PARENT,
      WindowManager.LayoutParams.MATCH_PARENT,
    )
    window?.setBackgroundDrawableResource(android.R.color.transparent)
    binding.animationView.setAnimation(animRes)

    if (message.isNullOrEmpty()) {
      binding.messageText.visibility = View.GONE
    } else {
      binding.messageText.visibility = View.VISIBLE
      binding.messageText.text = message
    }

    // Check if the total is less than 1.
    if (total < 1) {
      // A total of 0 or less hides the counter, leaving only the animation and message.
      binding.progressText.visibility = View.GONE
    } else {
      binding.progressText.visibility = View.VISIBLE
      binding.progressText.text = "0/$total"
    }
  }
}
