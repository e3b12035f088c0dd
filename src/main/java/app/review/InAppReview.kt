/*
 * Shows the Play in-app review in two asynchronous steps: it requests a ReviewInfo, then the
 * completion callback launches the flow with the same manager and activity.
 */
package app.review

import android.app.Activity
import com.google.android.gms.tasks.Task
import com.google.android.play.core.review.ReviewInfo
import com.google.android.play.core.review.ReviewManager
import com.google.android.play.core.review.ReviewManagerFactory

object InAppReview {
    @JvmStatic
    fun requestReview(activity: Activity) {
        if (!activity.isDestroyed && !activity.isFinishing) {
            val manager = ReviewManagerFactory.create(activity)
            manager.requestReviewFlow().addOnCompleteListener { task ->
                onReviewInfoComplete(activity, manager, task)
            }
        }
    }

    private fun onReviewInfoComplete(activity: Activity, manager: ReviewManager, task: Task<ReviewInfo>) {
        // The activity is checked again because it can finish while the request is pending; a
        // failed request is dropped without notice.
        if (task.isSuccessful && !activity.isDestroyed && !activity.isFinishing) {
            val reviewInfo = task.result
            if (reviewInfo != null) {
                manager.launchReviewFlow(activity, reviewInfo)
            }
        }
    }
}
