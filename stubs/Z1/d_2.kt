// Stand-in for the particle library, which no registry serves: the builder calls that Menu makes,
// each returning the builder; the burst draws nothing.
package Z1

import android.app.Activity
import android.view.View

class d_2(activity: Activity?, maxParticles: Int, drawableId: Int, timeToLive: Long) {
    fun t(minScale: Float, maxScale: Float) = this
    fun n(acceleration: Float, angle: Int) = this
    fun r(rotationSpeed: Float) = this
    fun o(fadeOutMillis: Long) = this
    fun s(minSpeed: Float, maxSpeed: Float) = this
    fun l(emitter: View, particles: Int) {}
}
