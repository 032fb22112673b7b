/*
 * Produces random digit strings, alphanumeric strings and bounded integers from java.util.Random
 * or the thread-local generator; getTriggerId draws a 12-character alphanumeric string.
 */
package com.transsion.ad.util

import java.util.Random
import java.util.concurrent.ThreadLocalRandom

object RandomUtils {

    private const val SOURCE_KEY = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ"

    fun getRandom(len: Int): String {
        val str = charArrayOf('0', '1', '2', '3', '4', '5', '6', '7', '8', '9')
        val stringBuffer = StringBuffer()
        val r = Random()
        for (i in 0 until len) {
            // Each position is an independent digit from 0 to 9, and a len of 0 or less yields an
            // empty string.
            val index = r.nextInt(str.size)
            stringBuffer.append(str[index])
        }
        return stringBuffer.toString()
    }

    fun getRandomString(length: Int): String {
        val buffer = StringBuffer(SOURCE_KEY)
        val builder = StringBuffer()
        val random = ThreadLocalRandom.current()
        for (i in 0 until length) {
            builder.append(buffer[random.nextInt(buffer.length)])
        }
        return builder.toString()
    }

    fun getRandom4IntNum(): Int {
        val max = 9999
        val min = 1000
        val random = Random()
        // nextInt(8999) gives 0 to 8998, so adding 1000 and then 1 yields 1001 to 9999.
        return random.nextInt(max - min) + min + 1
    }

    fun getRandomId(): Int {
        val max = 0xffff
        val min = 0x1111
        val random = ThreadLocalRandom.current().nextInt(max)
        // nextInt(0xffff) gives 0 to 65534; taking that modulo 61167 and adding 4369 keeps the
        // result between 4369 and 65535.
        return random % (max - min + 1) + min
    }

    fun getTriggerId(): String = getRandomString(12)
}
