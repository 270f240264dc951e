// Stand-in for the NSL lottery back end: the HTTP API that the app's ApiService
// (src/main/java/com/welveza/nslmain/request/ApiService.java) calls and that cannot be had here.
// Small and in memory, listening on this machine through okhttp3 mockwebserver with a Dispatcher;
// tests and the start example start it in-process with start(baseUrl) and stop it with shutdown().
// Paths are "api/<ApiService method>"; map parameters come as a JSON body. Every answer is computed
// from the request and the state below (accounts, tokens, records, orders) and Lottery.kt (periods,
// draws, bets, wins). login, changepassword, changetranpassword, recharge, withdraw, transfer, copy,
// payOrder and order answer {"code":0,"message":..,"data":..} (code 0 = success, else an error with
// its message); the other calls answer the bare bean, and HTTP 401 without a valid access token.
package stubs.backend

import com.google.gson.Gson
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import okio.Buffer
import java.net.InetAddress
import java.security.MessageDigest
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.UUID
import java.util.concurrent.TimeUnit
import kotlin.math.abs

class Account(
    val memberId: String, val userName: String, var passwordMd5: String, var payPasswordMd5: String,
    val name: String, val mobile: String, var cash: Long, var bonus: Long = 0, var loan: Long = 0, var debt: Long = 0,
    val parent: String? = null
)

enum class Kind(val title: String) { TOP_UP("Top-up"), WITHDRAWAL("Withdrawal"), TRANSFER_OUT("Transfer out"), TRANSFER_IN("Transfer in"), SALE("Sale"), PAYOUT("Payout") }

/** One change of an account's money; amount is signed. */
class MoneyRecord(
    val userName: String, val kind: Kind, val amount: Long, val time: Long,
    val code: String = "", val target: String = "", val bankName: String = "", val bankAccount: String = ""
)

/** quality = bets per channel; price = the price of one bet. */
class Line(val period: Period, val playType: Int, val playTypeName: String, val num: String, val channel: String, val amount: Long, val quality: Long) {
    val game get() = period.game
    val price get() = amount / (quality * maxOf(1, channel.length))
}

class Order(val id: Long, val code: String, val userName: String, val time: Long, val lines: List<Line>) {
    val total get() = lines.sumOf { it.amount }
    var paid = false
    var winAmount = 0L
}

class UploadedFile(val name: String, val bytes: ByteArray) {
    val text get() = String(bytes, Charsets.UTF_8)
}

/**
 * One instance per run: a new instance holds the seed state, start(baseUrl) listens, shutdown() stops.
 * Seed: agents "agent01" and "agent02", sub-agents "sub01".."sub03" of agent01, all with login
 * password "123456" and transaction password "888888"; banks 1-4; three notices. Tests read and set
 * the public state (account(), order(), records, uploadedLogs, appVersion, tokenLifetimeSeconds, ...)
 * and move the draws on with drawNow / setPeriodLength / presetDraw.
 */
class BackendServer {
    private val gson = Gson()
    private val server = MockWebServer()
    private var baseUrl = "http://127.0.0.1/"

    val lottery = Lottery()
    val accounts = LinkedHashMap<String, Account>()
    val banks = linkedMapOf(1 to "ABA Bank", 2 to "ACLEDA Bank", 3 to "Canadia Bank", 4 to "Wing")
    val notices = ArrayList<Map<String, Any>>()
    val records = ArrayList<MoneyRecord>()
    val orders = ArrayList<Order>()
    val uploadedLogs = ArrayList<UploadedFile>()
    var appVersion = "2.0.4"
    var forcedUpdate = false
    var tokenLifetimeSeconds = 7200
    private val accessTokens = HashMap<String, Pair<String, Long>>()
    private val refreshTokens = HashMap<String, String>()
    private var orderSeq = 0L

    init {
        seed()
    }

    /** Listens on the host and port of [baseUrl] (e.g. the app's api_base_url "http://127.0.0.1:18086/"). */
    fun start(baseUrl: String) {
        val url = baseUrl.toHttpUrl()
        this.baseUrl = url.toString()
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse = synchronized(this@BackendServer) {
                try {
                    handle(request, request.requestUrl?.encodedPath?.removePrefix(url.encodedPath) ?: "")
                } catch (e: Exception) {
                    httpError(500, e.toString())
                }
            }
        }
        server.start(InetAddress.getByName(url.host), url.port)
    }

    fun shutdown() = server.shutdown()

    // For tests (the server's threads change the state under this object's lock).
    @Synchronized fun account(userName: String) = accounts[userName]
    @Synchronized fun order(orderCode: String) = orders.firstOrNull { it.code == orderCode }
    @Synchronized fun currentPeriod(gameId: Int) = lottery.current(Game.byId(gameId)!!)
    @Synchronized fun drawNow(gameId: Int) = lottery.drawNow(Game.byId(gameId)!!)
    @Synchronized fun setPeriodLength(gameId: Int, periodMs: Long, closeBeforeDrawMs: Long) = lottery.setPeriodLength(Game.byId(gameId)!!, periodMs, closeBeforeDrawMs)
    @Synchronized fun presetDraw(gameId: Int, draw: Map<String, List<String>>) = lottery.presetDraw(Game.byId(gameId)!!, draw)
    fun apkPath() = "download/nsl-$appVersion.apk"
    fun apkBytes() = "PK\u0003\u0004 NSL update stand-in, version $appVersion\n".toByteArray().copyOf(64 * 1024)

    private fun handle(req: RecordedRequest, path: String): MockResponse {
        if (req.method == "GET" && path == apkPath()) {
            // a range request (FileDownloader's first one asks for bytes=0-0 to learn the size) is
            // answered with that part, as file servers do; the file comes at 16 KiB per 100 ms
            val bytes = apkBytes()
            val range = Regex("bytes=(\\d+)-(\\d*)").find(req.getHeader("Range") ?: "")?.groupValues
            val from = range?.get(1)?.toInt() ?: 0
            val to = range?.get(2)?.toIntOrNull()?.coerceAtMost(bytes.size - 1) ?: (bytes.size - 1)
            val file = MockResponse().setHeader("Content-Type", "application/vnd.android.package-archive").setBody(Buffer().write(bytes, from, to - from + 1))
                .throttleBody(16 * 1024, 100, TimeUnit.MILLISECONDS)
            return if (range == null) file else file.setResponseCode(206).setHeader("Content-Range", "bytes $from-$to/${bytes.size}")
        }
        val name = path.removePrefix("api/")
        if (name == "applog") return applog(req)
        val text = req.body.readUtf8()
        val p: Map<*, *> = if (text.isBlank()) emptyMap<String, Any>() else gson.fromJson(text, Map::class.java)
        if (name == "login") return login(p)
        if (name == "appVersion") return json(mapOf("version" to appVersion, "url" to baseUrl + apkPath(), "forcedUpdate" to forcedUpdate))
        val me = userOf(req) ?: return if (name in WRAPPED) fail(401, "Please log in again") else httpError(401, "Unauthorized")
        return when (name) {
            "getMemberInfo" -> json(mapOf("userName" to me.userName, "name" to me.name, "gender" to 1, "mobile" to me.mobile, "idCard" to "",
                "email" to "", "avatar" to "", "birthday" to "", "userType" to if (me.parent == null) 1 else 2))
            "getbankinfo" -> json(mapOf("cash" to "${me.cash}", "bonus" to "${me.bonus}", "loan" to "${me.loan}", "debt" to "${me.debt}"))
            "changepassword" -> changePassword(me, p.str("oldPassword"), p.str("newPassword"), pay = false)
            "changetranpassword" -> changePassword(me, p.str("OldPassword"), p.str("NewPassword"), pay = true)
            "recharge", "withdraw" -> bankMove(me, p, name == "recharge")
            "transfer" -> transfer(me, p)
            "banks" -> json(banks.map { (id, n) -> mapOf("id" to "$id", "name" to n) })
            "rechargelogs" -> json(page(mine(me).filter { it.kind == Kind.TOP_UP || it.kind == Kind.WITHDRAWAL }.map {
                mapOf("rechargeType" to if (it.kind == Kind.TOP_UP) 1 else 2, "bankName" to it.bankName, "bankAccount" to it.bankAccount,
                    "amount" to abs(it.amount), "status" to 1, "createTime" to fmt(it.time), "remarks" to it.kind.title)
            }, p))
            "capital" -> json(page(mine(me).filter {
                when (p.long("type")) { 1L -> it.kind == Kind.TOP_UP; 2L -> it.kind == Kind.WITHDRAWAL; else -> true }
            }.map { mapOf("typeName" to it.kind.title, "date" to fmt(it.time), "amount" to "${it.amount}", "targetUserName" to it.target) }, p))
            // transrecord types are the tabs All (0), Income (1), Expense (2); sub-agent types are the tabs Level 1-5
            "transrecord" -> json(page(mine(me).filter {
                when (p.long("type")) { 1L -> it.amount > 0; 2L -> it.amount < 0; else -> true }
            }.map { mapOf("operation" to it.kind.name, "transName" to it.kind.title, "code" to it.code, "transTime" to fmt(it.time), "amount" to "${it.amount}") }, p))
            "settlement" -> json(page(mine(me).groupBy { day(it.time) }.map { (d, rs) ->
                val s = stats(rs)
                mapOf("date" to d, "topUp" to s["topUp"], "withdrawal" to s["withdrawal"], "withdrawlRefund" to "0", "sales" to s["sales"],
                    "comsales" to s["commission"], "payout" to s["payout"], "comPay" to s["payoutCommission"], "cancel" to "0")
            }, p))
            "realtimereport" -> json(mapOf("cash" to "${me.cash}", "bonus" to "${me.bonus}", "loan" to "${me.loan}", "debt" to "${me.debt}",
                "todayStatistics" to stats(mine(me).filter { it.time >= startOfDay(0) })))
            "todaySales" -> json(mapOf("amount" to mine(me).filter { it.kind == Kind.SALE && it.time >= startOfDay(0) }.sumOf { -it.amount }))
            "subagentlist" -> json(page(accounts.values.filter { level(me, it) == p.long("type") }.map {
                mapOf("memberId" to it.memberId, "userName" to it.userName, "mobile" to it.mobile, "balance" to "${it.cash}",
                    "sales" to stats(mine(it))["sales"])
            }, p))
            "subagentDetail" -> accounts.values.firstOrNull { level(me, it) == p.long("type") && it.memberId == p.str("subMemberId") }?.let {
                json(mapOf("userName" to it.userName, "mobile" to it.mobile, "cancel" to "0") + stats(mine(it)))
            } ?: httpError(404, "No such sub-agent")
            "noticeList" -> json(page(notices, p))
            "games" -> json(Game.values().map {
                mapOf("id" to it.categoryId, "gameType" to it.id, "name" to it.title, "maxAmount" to 1_000_000.0, "price" to "${it.unitPrice}", "priceUnit" to it.unitPrice)
            })
            "issue" -> json(Game.values().map { lottery.current(it) }.map {
                mapOf("id" to it.id, "lotteryCategoryId" to it.game.categoryId, "game" to it.game.id, "period" to it.number, "price" to "${it.game.unitPrice}",
                    "drawTime" to fmt(it.drawTime), "startTime" to fmt(it.startTime), "endTime" to fmt(it.endTime))
            })
            "drawresult" -> json(Game.values().filter { it != Game.BINGO }.mapNotNull { lottery.drawn(it).firstOrNull()?.let { p -> drawJson(p) } })
            "drawResultList" -> Game.byCategory(p.long("LotteryCategoryId")?.toInt())?.let {
                json(page(lottery.drawn(it).map { d -> drawJson(d) }, p, "Page"))
            } ?: httpError(400, "Unknown lottery")
            "order" -> placeOrder(me, p)
            "copy" -> copy(me, p)
            "orderAmount" -> order(p.str("orderCode"))?.let { json("${it.total}") } ?: httpError(404, "Ticket not found")
            "payOrder" -> payOrder(me, p)
            else -> httpError(404, "Not found")
        }
    }

    private fun login(p: Map<*, *>): MockResponse {
        val user = when (p.str("grant_type")) {
            "password" -> accounts[p.str("username")]?.takeIf { it.passwordMd5 == p.str("password").lowercase() }
                ?: return fail(1001, "Wrong user name or password")
            "refresh_token" -> refreshTokens.remove(p.str("refresh_token"))?.let { accounts[it] }
                ?: return fail(1002, "Invalid refresh token, please log in again")
            else -> return fail(1003, "Unsupported grant_type")
        }
        val access = UUID.randomUUID().toString().replace("-", "")
        val refresh = UUID.randomUUID().toString().replace("-", "")
        accessTokens[access] = user.userName to System.currentTimeMillis() + tokenLifetimeSeconds * 1000L
        refreshTokens[refresh] = user.userName
        return ok(mapOf("access_token" to access, "expires_in" to tokenLifetimeSeconds, "refresh_token" to refresh))
    }

    private fun userOf(req: RecordedRequest): Account? {
        val token = req.getHeader("Authorization")?.removePrefix("Bearer")?.trim() ?: return null
        val (user, expiresAt) = accessTokens[token] ?: return null
        return if (System.currentTimeMillis() < expiresAt) accounts[user] else null
    }

    private fun changePassword(me: Account, old: String, new: String, pay: Boolean): MockResponse {
        if (old.lowercase() != (if (pay) me.payPasswordMd5 else me.passwordMd5)) return fail(1101, "The old password is wrong")
        if (new.isBlank()) return fail(1102, "Please enter the new password")
        if (pay) me.payPasswordMd5 = new.lowercase() else me.passwordMd5 = new.lowercase()
        return ok(null, "Password changed")
    }

    /** null when the pay password is right (or not required and not given). */
    private fun payPassError(me: Account, p: Map<*, *>, required: Boolean = true): MockResponse? {
        val given = p.str("payPass").lowercase()
        return when {
            given.isEmpty() && required -> fail(1201, "Please enter the transaction password")
            given.isNotEmpty() && given != me.payPasswordMd5 -> fail(1202, "Wrong transaction password")
            else -> null
        }
    }

    private fun bankMove(me: Account, p: Map<*, *>, topUp: Boolean): MockResponse {
        payPassError(me, p)?.let { return it }
        // the amount comes as plain digits (the app strips the thousands commas)
        val amount = p.str("amount").toLongOrNull()?.takeIf { it > 0 } ?: return fail(1203, "Please enter a valid amount")
        val bank = p.long("bankNameId")?.toInt()?.let { banks[it] } ?: return fail(1204, "Please select a bank")
        val bankAccount = p.str("bankAccount").ifBlank { return fail(1205, "Please enter the account number") }
        if (!topUp && amount > me.cash) return fail(1206, "Insufficient balance")
        me.cash += if (topUp) amount else -amount
        records += MoneyRecord(me.userName, if (topUp) Kind.TOP_UP else Kind.WITHDRAWAL, if (topUp) amount else -amount, System.currentTimeMillis(),
            bankName = bank, bankAccount = bankAccount)
        return ok(null, if (topUp) "Top-up successful" else "Withdrawal successful")
    }

    private fun transfer(me: Account, p: Map<*, *>): MockResponse {
        payPassError(me, p)?.let { return it }
        val amount = p.str("amount").toLongOrNull()?.takeIf { it > 0 } ?: return fail(1203, "Please enter a valid amount")
        val to = accounts[p.str("receiverUserName")]?.takeIf { it !== me } ?: return fail(1207, "The receiver does not exist")
        if (amount > me.cash) return fail(1206, "Insufficient balance")
        me.cash -= amount
        to.cash += amount
        val now = System.currentTimeMillis()
        records += MoneyRecord(me.userName, Kind.TRANSFER_OUT, -amount, now, target = to.userName)
        records += MoneyRecord(to.userName, Kind.TRANSFER_IN, amount, now, target = me.userName)
        return ok(null, "Transfer successful")
    }

    private fun placeOrder(me: Account, p: Map<*, *>): MockResponse {
        val details = p["details"] as? List<*> ?: emptyList<Any>()
        if (details.isEmpty()) return fail(1301, "The order has no bet lines")
        val lines = details.mapIndexed { i, d ->
            val m = d as? Map<*, *> ?: return fail(1305, "Invalid bet on line ${i + 1}")
            val period = lottery.period(m.long("periodId")?.toInt())
            if (period == null || period.game.categoryId.toLong() != m.long("lotteryCategoryId")) return fail(1303, "Unknown issue on line ${i + 1}")
            if (period !== lottery.current(period.game) || System.currentTimeMillis() >= period.endTime) return closed(period)
            line(period, m.long("playType")?.toInt() ?: -1, m.str("num1"), m.str("channel"), m.long("totalAmount") ?: 0)
                ?: return fail(1305, "Invalid bet on line ${i + 1}")
        }
        return buy(me, p, lines, "Order placed")
    }

    /** A new order with the same lines as a stored one, on the current periods. */
    private fun copy(me: Account, p: Map<*, *>): MockResponse {
        val old = order(p.str("orderCode")) ?: return fail(2001, "Ticket not found")
        val lines = old.lines.map {
            val period = lottery.current(it.game)
            if (System.currentTimeMillis() >= period.endTime) return closed(period)
            Line(period, it.playType, it.playTypeName, it.num, it.channel, it.amount, it.quality)
        }
        return buy(me, p, lines, "Copy successful")
    }

    private fun line(period: Period, playType: Int, num: String, channel: String, amount: Long): Line? {
        val g = period.game
        val name = Bets.playTypeName(g, playType) ?: return null
        val ch = if (g.digits == 0) "" else channel.takeIf { it.isNotEmpty() && it.all { c -> c in "ABCD" } && it.toSet().size == it.length } ?: return null
        val count = Bets.count(g, playType, num)
        // the app prices a bet in hundreds: amount = bets x (a multiple of 100)
        val bets = count * maxOf(1, ch.length)
        return if (count > 0 && amount > 0 && amount % (bets * PRICE_STEP) == 0L) Line(period, playType, name, num, ch, amount, count) else null
    }

    private fun buy(me: Account, p: Map<*, *>, lines: List<Line>, message: String): MockResponse {
        val total = lines.sumOf { it.amount }
        payPassError(me, p, required = total >= PAY_PASSWORD_FROM)?.let { return it }
        if (total > me.cash) return fail(1206, "Insufficient balance")
        me.cash -= total
        val now = System.currentTimeMillis()
        // 19 digits: yyMMddHHmmss and a 7-digit sequence
        val code = SimpleDateFormat("yyMMddHHmmss", Locale.US).format(now) + "%07d".format(++orderSeq % 10_000_000)
        val order = Order(orderSeq, code, me.userName, now, lines)
        orders += order
        records += MoneyRecord(me.userName, Kind.SALE, -total, now, code = code)
        return ok(mapOf(
            "orderId" to "${order.id}", "orderCode" to code, "time" to fmt(now), "userName" to me.userName, "totalAmount" to total.toDouble(),
            "issues" to lines.map { it.period }.distinct().map { mapOf("lotteryCategoryId" to it.game.categoryId, "type" to it.game.id, "issue" to it.number) },
            "details" to lines.map {
                mapOf("type" to it.game.id, "playType" to it.playType, "playTypeName" to it.playTypeName, "channel" to it.channel, "amount" to it.amount.toDouble(),
                    "price" to it.price.toDouble(), "multiple" to 1, "num" to it.num, "quality" to it.quality)
            }), message)
    }

    private fun payOrder(me: Account, p: Map<*, *>): MockResponse {
        val ticket = order(p.str("orderCode")) ?: return fail(2001, "Ticket not found")
        if (ticket.paid) return fail(2002, "The ticket has already been paid out")
        lottery.rollAll()
        ticket.lines.firstOrNull { it.period.draw == null }?.let { return fail(2003, "${it.game.title} issue ${it.period.number} is not drawn yet") }
        val win = ticket.lines.sumOf { Bets.win(it.game, it.playType, it.num, it.channel, it.price, it.period.draw!!) }
        ticket.paid = true
        ticket.winAmount = win
        if (win > 0) {
            me.cash += win
            records += MoneyRecord(me.userName, Kind.PAYOUT, win, System.currentTimeMillis(), code = ticket.code)
        }
        return ok(mapOf("winAmount" to win.toDouble()), if (win > 0) "Winning ticket paid out" else "No win")
    }

    private fun closed(period: Period) = fail(1304, "Sales of ${period.game.title} issue ${period.number} are closed, waiting for the draw")

    private fun drawJson(it: Period) = mapOf("lotteryCategoryId" to "${it.game.categoryId}", "lotteryName" to it.game.title, "issue" to it.number,
        "drawTime" to fmt(it.drawTime), "details" to it.draw!!.map { (ch, n) -> mapOf("channel" to ch, "num" to n) })

    /** Multipart body: stores each part that has a filename. */
    private fun applog(req: RecordedRequest): MockResponse {
        val boundary = req.getHeader("Content-Type")?.substringAfter("boundary=", "")?.trim('"').orEmpty()
        if (boundary.isEmpty()) return fail(1401, "No file")
        val raw = String(req.body.readByteArray(), Charsets.ISO_8859_1)
        for (part in raw.split("--$boundary")) {
            val headerEnd = part.indexOf("\r\n\r\n").takeIf { it >= 0 } ?: continue
            val name = Regex("filename=\"([^\"]*)\"").find(part.substring(0, headerEnd))?.groupValues?.get(1) ?: continue
            uploadedLogs += UploadedFile(name, part.substring(headerEnd + 4).removeSuffix("\r\n").toByteArray(Charsets.ISO_8859_1))
        }
        return ok(null, "Log uploaded")
    }

    private fun mine(me: Account) = records.filter { it.userName == me.userName }.sortedByDescending { it.time }

    private fun stats(rs: List<MoneyRecord>): Map<String, String> {
        fun sum(k: Kind) = rs.filter { it.kind == k }.sumOf { abs(it.amount) }
        val sales = sum(Kind.SALE)
        val payout = sum(Kind.PAYOUT)
        return mapOf("sales" to "$sales", "payout" to "$payout", "commission" to "${sales * COMMISSION_PERCENT / 100}",
            "payoutCommission" to "${payout * PAYOUT_COMMISSION_PERCENT / 100}",
            "topUp" to "${sum(Kind.TOP_UP)}", "withdrawal" to "${sum(Kind.WITHDRAWAL)}")
    }

    /** The sub-agent level of [a] under [me] (1 = [me]'s own sub-agent, 2 = theirs, ...), or null. */
    private fun level(me: Account, a: Account): Long? {
        var level = 0L
        var up: Account? = a
        while (up != null && up !== me) {
            level++
            up = up.parent?.let { accounts[it] }
        }
        return if (up === me && level > 0) level else null
    }

    private fun page(items: List<Any>, p: Map<*, *>, pageKey: String = "page"): Map<String, Any> {
        val size = (p.long("pageSize") ?: 20L).toInt().coerceIn(1, 100)
        val page = (p.long(pageKey) ?: 1L).toInt().coerceAtLeast(1)
        return mapOf("page" to page, "pageSize" to size, "totalCount" to items.size, "pageCount" to maxOf(1, (items.size + size - 1) / size),
            "data" to items.drop((page - 1) * size).take(size))
    }

    private fun json(body: Any, status: Int = 200) =
        MockResponse().setResponseCode(status).setHeader("Content-Type", "application/json; charset=utf-8").setBody(gson.toJson(body))

    private fun ok(data: Any?, message: String = "success") = json(mapOf("code" to 0, "message" to message, "data" to data))

    private fun fail(code: Int, message: String) = json(mapOf("code" to code, "message" to message))

    private fun httpError(status: Int, message: String) = json(mapOf("code" to status, "message" to message), status)

    private fun seed() {
        val now = System.currentTimeMillis()
        val pass = md5("123456")
        val pay = md5("888888")
        listOf(
            Account("10001", "agent01", pass, pay, "Sok Dara", "012 345 678", 5_000_000, bonus = 150_000),
            Account("10002", "agent02", pass, pay, "Chan Sophea", "012 345 679", 1_000_000),
            Account("10101", "sub01", pass, pay, "Keo Vanna", "017 111 201", 800_000, parent = "agent01"),
            Account("10102", "sub02", pass, pay, "Lim Srey", "017 111 202", 450_000, parent = "agent01"),
            Account("10103", "sub03", pass, pay, "Meas Bora", "017 111 203", 120_000, parent = "agent01")
        ).forEach { accounts[it.userName] = it }
        for ((i, a) in accounts.values.withIndex()) {
            records += MoneyRecord(a.userName, Kind.TOP_UP, a.cash, now - 3 * DAY, bankName = banks.getValue(1), bankAccount = "00012345${i}")
        }
        records += MoneyRecord("sub01", Kind.SALE, -24_000, now - 60_000)
        records += MoneyRecord("sub02", Kind.SALE, -9_000, now - 60_000)
        records += MoneyRecord("sub02", Kind.SALE, -15_000, now - DAY)
        listOf("System maintenance" to "The system will be down for maintenance on Sunday from 01:00 to 03:00.",
            "New game: Bingo" to "Bingo draws every three minutes. Ask your sales manager for details.",
            "Payout hours" to "Winning tickets can be paid out at any outlet during opening hours.")
            .forEachIndexed { i, (title, body) ->
                notices += mapOf("id" to "${i + 1}", "title" to title, "body" to body, "date" to fmt(now - (i + 1) * DAY), "createUserName" to "admin", "isRead" to false)
            }
    }

    companion object {
        val WRAPPED = setOf("login", "changepassword", "changetranpassword", "recharge", "withdraw", "transfer", "copy", "payOrder", "order")
        const val PAY_PASSWORD_FROM = 100_000L
        const val PRICE_STEP = 100L
        const val COMMISSION_PERCENT = 5L
        const val PAYOUT_COMMISSION_PERCENT = 1L
        const val DAY = 24 * 3600 * 1000L

        fun md5(s: String) = MessageDigest.getInstance("MD5").digest(s.toByteArray()).joinToString("") { "%02x".format(it) }
        fun fmt(t: Long): String = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(t)
        private fun day(t: Long): String = SimpleDateFormat("yyyy-MM-dd", Locale.US).format(t)

        /** Local midnight [daysAgo] days back. */
        private fun startOfDay(daysAgo: Int): Long = Calendar.getInstance().apply {
            add(Calendar.DATE, -daysAgo)
            set(Calendar.HOUR_OF_DAY, 0); set(Calendar.MINUTE, 0); set(Calendar.SECOND, 0); set(Calendar.MILLISECOND, 0)
        }.timeInMillis

        private fun Map<*, *>.str(k: String): String = when (val v = this[k]) {
            null -> ""
            is Double -> if (v % 1 == 0.0) v.toLong().toString() else v.toString()
            else -> v.toString()
        }

        private fun Map<*, *>.long(k: String): Long? = when (val v = this[k]) {
            is Number -> v.toLong()
            is String -> v.replace(",", "").trim().toBigDecimalOrNull()?.toLong()
            else -> null
        }
    }
}
