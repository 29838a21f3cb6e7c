// Stand-in for the particle library, which no registry serves: the builder calls that Menu makes,
// each returning the builder; the burst draws nothing.
package com.plattysoft.leonids

import android.app.Activity
import android.view.View

class ParticleSystem(activity: Activity?, maxParticles: Int, drawableId: Int, timeToLive: Long) {
    fun setScaleRange(minScale: Float, maxScale: Float) = this
    fun setAcceleration(acceleration: Float, angle: Int) = this
    fun setRotationSpeed(rotationSpeed: Float) = this
    fun setFadeOut(fadeOutMillis: Long) = this
    fun setSpeedRange(minSpeed: Float, maxSpeed: Float) = this
    fun oneShot(emitter: View, particles: Int) {}
}
