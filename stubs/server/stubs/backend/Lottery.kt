// Stand-in (with BackendServer.kt) for the NSL lottery back end, which cannot be had here: the six
// games, their periods (the current one follows the clock; when a period's draw time has passed it
// gets its draw and the next period becomes current), how many bets an order line holds, and what
// it wins against its period's draw.
package stubs.backend

import java.text.SimpleDateFormat
import java.util.Collections
import java.util.Locale
import java.util.Random

/** id = the app's LotteryType.type (LotteryPeriodBean.game), categoryId = lotteryCategoryId. */
enum class Game(
    val id: Int, val categoryId: Int, val title: String, val unitPrice: Long, val digits: Int,
    val defaultPeriodMs: Long, val defaultCloseMs: Long
) {
    D2(201, 1, "2D", 100, 2, 300_000, 30_000),
    D3(202, 2, "3D", 100, 3, 300_000, 30_000),
    D4(203, 3, "4D", 100, 4, 300_000, 30_000),
    WIN6(204, 4, "Win6+", 1000, 0, 600_000, 30_000),
    EXTRA(205, 5, "ExtraWin", 1000, 0, 600_000, 30_000),
    BINGO(206, 6, "Bingo", 1000, 0, 180_000, 15_000);

    companion object {
        fun byId(id: Int?) = values().firstOrNull { it.id == id }
        fun byCategory(id: Int?) = values().firstOrNull { it.categoryId == id }
    }
}

/** Sales close at endTime; the draw is made at drawTime. */
class Period(val id: Int, val game: Game, val number: String, val startTime: Long, var endTime: Long, var drawTime: Long) {
    /** Drawn numbers per channel: "A".."D" for 2D/3D/4D (one digit each), "" for the others; null until drawn. */
    var draw: Map<String, List<String>>? = null
}

class Lottery(private val random: Random = Random()) {
    val periodMs = Game.values().associateWith { it.defaultPeriodMs }.toMutableMap()
    val closeMs = Game.values().associateWith { it.defaultCloseMs }.toMutableMap()
    val periods = ArrayList<Period>()
    private val current = HashMap<Game, Period>()
    private val presetDraws = HashMap<Game, Map<String, List<String>>>()
    private var nextId = 1000

    init {
        // A few drawn periods per game, so draw results and Bingo's history are there from the start;
        // the current period starts with the server, so its sales are open for the whole period. Times fall on whole seconds,
        // as the app reads them (yyyy-MM-dd HH:mm:ss): a draw the app counts down to is not asked for before it is made.
        val now = System.currentTimeMillis() / 1000 * 1000
        for (g in Game.values()) {
            val len = periodMs.getValue(g)
            var start = now - HISTORY * len
            repeat(HISTORY) { newPeriod(g, start).also { it.draw = randomDraw(g); start = it.drawTime } }
            current[g] = newPeriod(g, start)
        }
    }

    fun current(g: Game): Period = roll(g)

    fun rollAll() = Game.values().forEach { roll(it) }

    fun period(id: Int?) = periods.firstOrNull { it.id == id }

    /** Drawn periods of a game, newest first. */
    fun drawn(g: Game): List<Period> {
        roll(g)
        return periods.filter { it.game == g && it.draw != null }.sortedByDescending { it.drawTime }
    }

    /** For tests: the current period of [g] is drawn now and the next one starts. */
    fun drawNow(g: Game): Period {
        val p = roll(g)
        val now = System.currentTimeMillis()
        p.drawTime = now
        p.endTime = minOf(p.endTime, now)
        roll(g)
        return p
    }

    /** For tests: new period and sales-close lengths, applied to the current period too. */
    fun setPeriodLength(g: Game, periodLengthMs: Long, closeBeforeDrawMs: Long) {
        periodMs[g] = periodLengthMs
        closeMs[g] = closeBeforeDrawMs
        val p = current.getValue(g)
        p.drawTime = p.startTime + periodLengthMs
        p.endTime = p.drawTime - closeBeforeDrawMs
        roll(g)
    }

    /** For tests: the numbers the next draw of [g] gives (same shape as [Period.draw]). */
    fun presetDraw(g: Game, draw: Map<String, List<String>>) {
        presetDraws[g] = draw
    }

    private fun roll(g: Game): Period {
        var p = current.getValue(g)
        val now = System.currentTimeMillis()
        while (now >= p.drawTime) {
            p.draw = presetDraws.remove(g) ?: randomDraw(g)
            val len = periodMs.getValue(g)
            // Periods missed entirely while nobody asked are skipped, not created.
            val start = if (now >= p.drawTime + len) now - (now - p.drawTime) % len else p.drawTime
            p = newPeriod(g, start)
            current[g] = p
        }
        return p
    }

    private fun newPeriod(g: Game, start: Long): Period {
        val draw = start + periodMs.getValue(g)
        val day = SimpleDateFormat("yyyyMMdd", Locale.US).format(draw)
        val seq = periods.count { it.game == g && it.number.startsWith(day) } + 1
        return Period(nextId++, g, day + "%04d".format(seq), start, draw - closeMs.getValue(g), draw).also { periods += it }
    }

    private fun randomDraw(g: Game): Map<String, List<String>> = when (g) {
        Game.D2, Game.D3, Game.D4 -> listOf("A", "B", "C", "D").associateWith { List(g.digits) { random.nextInt(10).toString() } }
        Game.WIN6 -> {
            val n = (1..40).toMutableList().also { Collections.shuffle(it, random) }
            mapOf("" to (n.take(6).sorted() + n[6]).map { "%02d".format(it) })
        }
        Game.EXTRA -> mapOf("" to listOf("%02d".format(random.nextInt(40) + 1)))
        Game.BINGO -> mapOf("" to listOf((random.nextInt(40) + 1).toString()))
    }

    companion object {
        const val HISTORY = 5
    }
}

/**
 * Bet lines as the app sends them (OrderListItemBean.playType and num1):
 * - 2D/3D/4D, per channel: 1 Normal "(1+2):3" (digits per position, ':' between positions),
 *   2 Single "123", 3 Pack "0100:0105" (start:end), 4 Double "1:1:2" (every arrangement of the digits);
 * - Win6+: 2 Normal "05+12+..." (6 or more of 01-40, each 6 of them one bet), 5 Bank leg "b+b<l+l+..."
 *   (bankers plus every choice of legs that makes 6);
 * - ExtraWin: 6 Digital "05+12" (01-40), 7 Season "1+3" (1-4), 8 Odd/Even "1+2";
 * - Bingo: 9 Number "03+17" (01-40), 10 Colour and 11 Odd/Even "01+02" (01 blue/odd, 02 red/even).
 *
 * Win rule (prize = price of one bet x odds; a line's bet price is its amount / its bets):
 * - 2D/3D/4D: for each channel of the line, one bet wins when it equals the channel's drawn digits
 *   (Normal: each position's digit among the picks; Single: equal; Pack: start <= drawn <= end;
 *   Double: the same digits in any order). Odds 2D 90, 3D 900, 4D 9000.
 * - Win6+: each 6-number bet wins by how many of the first 6 drawn numbers it holds (the 7th is
 *   not used): 6 -> 50000, 5 -> 1000, 4 -> 50, 3 -> 5.
 * - ExtraWin, one drawn number d: Digital d picked 35; Season (1 spring 01-10, 2 summer 11-20,
 *   3 autumn 21-30, 4 winter 31-40) 3; Odd/Even (1 odd, 2 even) 2.
 * - Bingo, one drawn number d: Number d picked 35; Colour (01 blue = odd, 02 red = even) 2; Odd/Even 2.
 */
object Bets {
    private val DIGIT_ODDS = mapOf(2 to 90L, 3 to 900L, 4 to 9000L)
    private val WIN6_ODDS = mapOf(6 to 50000L, 5 to 1000L, 4 to 50L, 3 to 5L)

    fun playTypeName(g: Game, playType: Int): String? {
        val names = when (g) {
            Game.D2, Game.D3, Game.D4 -> mapOf(1 to "Normal", 2 to "Single", 3 to "Pack", 4 to "Double")
            Game.WIN6 -> mapOf(2 to "Normal", 5 to "Bank leg")
            Game.EXTRA -> mapOf(6 to "Digital", 7 to "Season", 8 to "Odd/Even")
            Game.BINGO -> mapOf(9 to "Number", 10 to "Blue/Red", 11 to "Odd/Even")
        }
        return names[playType]
    }

    /** Bets of one line on one channel; 0 when num does not fit the play type. */
    fun count(g: Game, playType: Int, num: String): Long = when (g) {
        Game.D2, Game.D3, Game.D4 -> when (playType) {
            1 -> rows(num, g.digits)?.fold(1L) { a, r -> a * r.size }
            2 -> if (num.length == g.digits && num.all { it in '0'..'9' }) 1L else null
            3 -> pack(num, g.digits)?.let { it.last - it.first + 1L }
            4 -> arrange(num, g.digits)?.let { d -> d.groupBy { it }.values.fold(fact(d.size)) { a, same -> a / fact(same.size) } }
            else -> null
        }
        Game.WIN6 -> when (playType) {
            2 -> picks(num, 1..40)?.takeIf { it.size >= 6 }?.let { choose(it.size, 6) }
            5 -> bankLeg(num)?.let { (b, l) -> choose(l.size, 6 - b.size) }
            else -> null
        }
        Game.EXTRA -> picks(num, if (playType == 6) 1..40 else if (playType == 7) 1..4 else 1..2)?.size?.toLong()
        Game.BINGO -> picks(num, if (playType == 9) 1..40 else 1..2)?.size?.toLong()
    } ?: 0L

    /** What one (valid) line wins against its period's draw. */
    fun win(g: Game, playType: Int, num: String, channel: String, price: Long, draw: Map<String, List<String>>): Long {
        if (g.digits > 0) return channel.sumOf { ch ->
            val d = draw[ch.toString()]?.joinToString("") ?: ""
            val hit = d.length == g.digits && when (playType) {
                1 -> rows(num, g.digits)!!.withIndex().all { (i, r) -> d[i] - '0' in r }
                2 -> num == d
                3 -> d.toInt() in pack(num, g.digits)!!
                else -> arrange(num, g.digits)!!.sorted() == d.map { it - '0' }.sorted()
            }
            if (hit) price * DIGIT_ODDS.getValue(g.digits) else 0L
        }
        val drawn = draw.getValue("").map { it.toInt() }
        if (g == Game.WIN6) {
            val main = drawn.take(6).toSet()
            // bankers always in the bet; the legs fill it to 6
            val (banks, legs) = if (playType == 5) bankLeg(num)!! else emptyList<Int>() to picks(num, 1..40)!!
            val bankHits = banks.count { it in main }
            val legHits = legs.count { it in main }
            val need = 6 - banks.size
            return (0..need).sumOf { j ->
                choose(legHits, j) * choose(legs.size - legHits, need - j) * (WIN6_ODDS[bankHits + j] ?: 0L)
            } * price
        }
        val d = drawn[0]
        val picked = picks(num, 1..40)!!
        return price * when (playType) {
            6, 9 -> if (d in picked) 35L else 0L
            7 -> if ((d - 1) / 10 + 1 in picked) 3L else 0L
            else -> if ((if (d % 2 == 1) 1 else 2) in picked) 2L else 0L
        }
    }

    /** "a+b+c" -> distinct numbers within range, or null. */
    private fun picks(s: String, range: IntRange): List<Int>? {
        val n = s.split("+").map { it.trim().toIntOrNull() ?: return null }
        return n.takeIf { it.isNotEmpty() && it.all { v -> v in range } && it.toSet().size == it.size }
    }

    private fun rows(s: String, digits: Int): List<List<Int>>? {
        val rows = s.split(":").map { r -> r.removeSurrounding("(", ")").split("+").map { d -> d.singleOrNull()?.takeIf { it in '0'..'9' }?.minus('0') ?: return null } }
        return rows.takeIf { it.size == digits && it.all { r -> r.toSet().size == r.size } }
    }

    private fun pack(s: String, digits: Int): IntRange? {
        val (a, b) = s.split(":").takeIf { it.size == 2 && it.all { p -> p.length == digits && p.all { c -> c in '0'..'9' } } } ?: return null
        return (a.toInt()..b.toInt()).takeIf { b.toInt() > a.toInt() }
    }

    private fun arrange(s: String, digits: Int): List<Int>? =
        s.split(":").map { d -> d.singleOrNull()?.takeIf { it in '0'..'9' }?.minus('0') ?: return null }.takeIf { it.size == digits }

    private fun bankLeg(s: String): Pair<List<Int>, List<Int>>? {
        val parts = s.split("<").takeIf { it.size == 2 } ?: return null
        val banks = picks(parts[0], 1..40) ?: return null
        val legs = picks(parts[1], 1..40) ?: return null
        return (banks to legs).takeIf { banks.size in 1..5 && legs.size <= 16 && banks.size + legs.size >= 6 && banks.none { it in legs } }
    }

    private fun fact(n: Int): Long = (1..n).fold(1L) { a, i -> a * i }

    private fun choose(n: Int, k: Int): Long = if (k < 0 || k > n) 0L else (1..k).fold(1L) { a, i -> a * (n - k + i) / i }
}
