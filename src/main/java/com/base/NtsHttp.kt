package com.base

import android.widget.Toast
import com.bralevo.R
import com.bralevo.lib.BaseApplication
import com.bralevo.lib.http.HttpRequest
import org.json.JSONObject
import java.io.File

/** Base of relative upload urls: the API host (R.string.home_url). */
object Constants {
  val CONST_URL: String
    get() = BaseApplication.appContext.getString(R.string.home_url)
}

enum class ReqMethod { POST }

/** How the answer is handed over: TEXT = the answer text as it came. */
enum class RetType { TEXT }

object NtsAndroid {
  /** A copy of the shared request headers (NtsBaseParams). */
  fun getRequestHeadMap(): HashMap<String, String> = HashMap(NtsBaseParams().getHeaders(null))
}

object NtsUtil {
  /** The file at path as a multipart file part named name. */
  fun filePath2Multipart(name: String, path: String): Map<String, File> = mapOf(name to File(path))
}

/** mkServer's request: url and the json body; body values naming a file go as file parts. */
class ServerCfg {
  var url = ""
  /** Toast a failure when no onException handler is given. */
  var defaultErrorHandler = false
  internal val body = HashMap<String, Any>()

  fun json(block: MutableMap<String, Any>.() -> Unit) {
    body.block()
  }
}

class ServerCall(internal val cfg: ServerCfg) {
  internal var onOk: ((String) -> Unit)? = null
  internal var onErr: ((Throwable) -> Unit)? = null

  infix fun bindTo(onOk: (String) -> Unit): ServerCall {
    this.onOk = onOk
    return this
  }

  infix fun onException(onErr: (Throwable) -> Unit) {
    this.onErr = onErr
  }
}

/**
 * One multipart/form-data upload described in a ntsHttp { } block: POSTed to baseUrl + url with
 * data as fields and files / multiparts as file parts (headers: header, else the shared ones).
 * The answer text goes to success / onResponse / bindTo on the main thread; a failure goes to
 * onException, else is toasted (defaultErrorHandler), else is handed over as {"errcode":-1,"errmsg":..}.
 */
class NtsHttp {
  val ntsAndroid = NtsAndroid
  val ntsUtil = NtsUtil
  var header: HashMap<String, String>? = null
  var baseUrl = Constants.CONST_URL
  var url = ""
  var method = ReqMethod.POST
  var data: Map<String, String>? = null
  var retType = RetType.TEXT
  var multiparts: Map<String, File>? = null
  val files = mutableMapOf<String, File>()
  var success: ((String) -> Unit)? = null
  private var finish: (() -> Unit)? = null
  private var call: ServerCall? = null

  fun onFinish(block: () -> Unit) {
    finish = block
  }

  fun onResponse(block: (String) -> Unit) {
    success = block
  }

  fun mkServer(block: ServerCfg.() -> Unit): ServerCall = ServerCall(ServerCfg().apply(block)).also { call = it }

  internal fun send() {
    val fields = HashMap(data ?: emptyMap())
    val parts = HashMap<String, File>(files)
    multiparts?.let { parts.putAll(it) }
    call?.cfg?.body?.forEach { (k, v) ->
      if (File(v.toString()).isFile) parts[k] = File(v.toString()) else fields[k] = v.toString()
    }
    val path = call?.cfg?.url ?: url
    val address = if (path.startsWith("http")) path else baseUrl.trimEnd('/') + "/" + path.trimStart('/')
    val headers = header ?: ntsAndroid.getRequestHeadMap()
    HttpRequest.EXECUTOR.execute {
      var text: String? = null
      var error: Exception? = null
      try {
        text = HttpRequest.postMultipart(address, headers, fields, parts)
      } catch (e: Exception) {
        error = e
      }
      MainLooper.runOnUiThread { deliver(text, error) }
    }
  }

  private fun deliver(text: String?, error: Exception?) {
    finish?.invoke()
    val ok = call?.onOk ?: success
    val onErr = call?.onErr
    when {
      error == null -> ok?.invoke(text!!)
      onErr != null -> onErr(error)
      call?.cfg?.defaultErrorHandler == true ->
        Toast.makeText(BaseApplication.appContext, error.message, Toast.LENGTH_SHORT).show()
      else -> ok?.invoke(JSONObject().put("errcode", -1).put("errmsg", error.message).toString())
    }
  }
}

fun ntsHttp(block: NtsHttp.() -> Unit) = NtsHttp().apply(block).send()
