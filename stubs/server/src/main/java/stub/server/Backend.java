/*
 * Stands in for the app's backend: the home_url API (need*, apisc/*, pingou/*, phonepay/*, share/*, answering
 * {errcode: 0, errmsg, data}), the second API at tk_url (/tk/api/*, {errcode: 200, msg, data}), the literal host
 * http://shop.example//api/getmain (reached through the JVM http proxy), https://shop-api.example//api/getconfig (the
 * JVM https proxy: a CONNECT on the next port is tunnelled to an HTTPS listener with the self-signed certificate in
 * shop-api.p12), the uploads, and the web pages and images the app opens. The JDK's HttpServer; state in memory, seeded
 * from seed.json; every answer is computed from it.
 */
package stub.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.*;
import java.net.*;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class Backend implements HttpHandler {
  private static final Charset UTF8 = StandardCharsets.UTF_8, ISO = StandardCharsets.ISO_8859_1;
  private static final String[] STATUS = {"待支付", "待成团", "已拼成", "已提货", "已兑换", "已发货", "已收货"};
  private static volatile Backend cur;
  private final HttpServer server;
  private final HttpsServer https;
  private final ServerSocket proxy;
  private final ExecutorService pool;
  private final String host;
  private final Random rnd = new Random();
  private final Map<String, String> sms = new HashMap<>(), phones = new HashMap<>();
  private final Set<String> wxPending = new HashSet<>();
  private final Map<String, byte[]> files = new HashMap<>();
  private JSONObject s, keys, cfg;
  private int seq = 2000;
  // the request being answered (handle() is synchronized)
  private Map<String, String> p;
  private JSONObject u;
  private String msg;

  /** A refused request: its errcode, message and data. */
  private static class No extends RuntimeException {
    private static final long serialVersionUID = 1L;
    final int c;
    final Object d;

    No(int c, String m, Object d) {
      super(m);
      this.c = c;
      this.d = d;
    }
  }

  private Backend(int port) throws IOException {
    server = HttpServer.create(new InetSocketAddress(port), 0);
    host = "http://localhost:" + server.getAddress().getPort();
    load();
    pool = Executors.newCachedThreadPool(r -> {
      Thread t = new Thread(r, "backend");
      t.setDaemon(true);
      return t;
    });
    server.setExecutor(pool);
    server.createContext("/", this);
    server.start();
    https = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
    https.setHttpsConfigurator(new HttpsConfigurator(tls()));
    https.setExecutor(pool);
    https.createContext("/", this);
    https.start();
    proxy = new ServerSocket(port == 0 ? 0 : port + 1);
    pool.execute(() -> {
      while (!proxy.isClosed()) try {
        Socket c = proxy.accept();
        pool.execute(() -> tunnel(c));
      } catch (IOException e) {
        // closed by stop()
      }
    });
  }

  /** TLS with the self-signed certificate for shop-api.example in shop-api.p12 (the test JVM trusts that file). */
  private static SSLContext tls() throws IOException {
    char[] pass = "stub-tls".toCharArray();
    try {
      KeyStore ks = KeyStore.getInstance("PKCS12");
      ks.load(Backend.class.getResourceAsStream("/shop-api.p12"), pass);
      KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
      kmf.init(ks, pass);
      SSLContext c = SSLContext.getInstance("TLS");
      c.init(kmf.getKeyManagers(), null, null);
      return c;
    } catch (GeneralSecurityException e) {
      throw new IOException(e);
    }
  }

  /** The https proxy: answers the CONNECT head with 200, then joins the tunnel to the HTTPS listener. */
  private void tunnel(Socket c) {
    try (Socket client = c; Socket tls = new Socket(InetAddress.getLoopbackAddress(), https.getAddress().getPort())) {
      InputStream in = client.getInputStream();
      // The CONNECT head, its host and port included, is only read up to the blank line and then
      // ignored: every tunnel goes to the local HTTPS listener, whereas an HTTP proxy opens a
      // connection to the host and port the CONNECT names.
      for (int b, last = 0; last != 0x0d0a0d0a && (b = in.read()) >= 0; ) last = last << 8 | b;
      client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(ISO));
      pool.execute(() -> copy(tls, client));
      copy(client, tls);
    } catch (IOException e) {
      // either side went away
    }
  }

  /** Copies what from sends to to until from ends, then closes to (which ends the other direction too). */
  private static void copy(Socket from, Socket to) {
    try (Socket closing = to) {
      byte[] buf = new byte[8192];
      for (int n; (n = from.getInputStream().read(buf)) > 0; ) to.getOutputStream().write(buf, 0, n);
    } catch (IOException e) {
      // the other direction closed it
    }
  }

  /** Starts a fresh backend (state from seed.json) on port and its https proxy on port + 1 (0 = any free ports); the static accessors read it. */
  public static synchronized Backend start(int port) {
    if (cur != null) cur.stop();
    try {
      return cur = new Backend(port);
    } catch (IOException e) {
      throw new UncheckedIOException(e);
    }
  }

  public void stop() {
    server.stop(0);
    https.stop(0);
    try {
      proxy.close();
    } catch (IOException e) {
      throw new UncheckedIOException(e);
    }
    pool.shutdownNow();
    if (cur == this) cur = null;
  }

  /** The base address, e.g. http://localhost:18080. */
  public String url() { return host; }

  /** The start command: port from system property stub.port (default 18080). */
  public static void main(String[] args) {
    Backend b = start(Integer.getInteger("stub.port", 18080));
    System.out.println("[backend] listening on " + b.host + ", https proxy on port " + b.proxy.getLocalPort());
  }

  /** The SMS code last sent to phone (null if none); reading it also tells the backend the phone's number. */
  public static String smsCode(String phone) {
    Backend b = cur;
    synchronized (b) {
      String k = b.enc(phone);
      b.phones.put(k, phone);
      for (JSONObject o : b.list("users")) if (k.equals(o.getString("key"))) o.put("phone", phone);
      return b.sms.get(k);
    }
  }

  /** The user with that phone (the live state object: read or alter it), or null. */
  public static JSONObject user(String phone) { return cur.find("users", o -> phone.equals(o.getString("phone"))); }

  /** The group-buy order with that id (live state object), or null. */
  public static JSONObject order(String id) { return cur.find("orders", o -> id.equals(o.getString("order_id"))); }

  /** The whole state: seed.json as loaded, plus what requests changed. */
  public static JSONObject state() { return cur.s; }

  // ---------------------------------------------------------------- state

  private void load() throws IOException {
    s = JSON.parseObject(new String(readAll(Backend.class.getResourceAsStream("/seed.json")), UTF8).replace("$HOST", host));
    keys = s.getJSONObject("keys");
    cfg = s.getJSONObject("config");
    s.put("items", s.getJSONObject("pingou").get("items"));
    s.put("tkitems", s.getJSONObject("tk").get("items"));
    rows("products", "id,name,dec,max_price,call_price,self_price,market_value,lng,lat");
    rows("items", "id,title,price,show_price,self_price,blance,ship_price,sales,class_id,num,flags,desc");
    rows("tkitems", "item_id,title,item_type,old_price,coupon_price,sales,cid,tags");
    rows("levels", "id,level,item_title,label,price,date_type");
    rows("phonepay", "id,price,order_price,money");
    rows("modules", "moduleselect,name,url");
    rows("acctmodules", "type,title,keywords");
    rows("recommend", "name,dec");
    rows("areas", "area_id,parent,name");
    for (JSONObject o : list("products")) o.put("product_thumb", img("p" + o.getString("id")));
    for (JSONObject o : list("items")) o.put("image", img("pg" + o.getString("id")));
    for (JSONObject o : list("tkitems")) {
      double after = num(o.getString("old_price")) - num(o.getString("coupon_price"));
      o.put("master_image", img(o.getString("item_id")));
      o.put("self_price", m(after / 10));
      o.put("recommend_msg", "领券立减" + o.getString("coupon_price") + "元，券后仅需¥" + m(after));
    }
    for (JSONObject o : list("modules")) o.put("ico", img("m_" + o.getString("moduleselect")));
    for (JSONObject o : list("acctmodules")) o.put("img", img("acct" + o.getString("type")));
    int i = 0;
    for (JSONObject o : list("recommend")) o.fluentPut("master_image", img("rec" + i)).put("master_url", host + "/rec/" + i++);
    for (JSONObject o : list("users")) {
      for (Map.Entry<String, Object> e : s.getJSONObject("userDefaults").entrySet()) o.putIfAbsent(e.getKey(), e.getValue());
      phones.put(o.fluentPut("key", enc(o.getString("phone"))).getString("key"), o.getString("phone"));
    }
    long now = now();
    for (String a : "users,orders,moneylog,profits,feedback,phoneorders,memorders".split(","))
      for (JSONObject o : list(a)) if (o.getLongValue("created") <= 0) o.put("created", now + o.getLongValue("created"));
    for (JSONObject o : list("orders")) {
      JSONObject it = item(o.getString("item_id")), a = find("addresses", x -> x.getIntValue("uid") == o.getIntValue("uid"));
      o.put("amount", amount(it, o.getIntValue("number")));
      o.putIfAbsent("group", o.getIntValue("status") > 0 ? o.getString("order_id") : "");
      o.putIfAbsent("pay_type", 0);
      o.put("addr", a == null ? new JSONObject() : address(a));
    }
    for (JSONObject o : list("phoneorders")) phoneOrder(o, find("phonepay", x -> x.getString("id").equals(o.getString("item_id"))));
  }

  /** Turns the array rows of s[key] into objects with the named fields. */
  private void rows(String key, String fields) {
    String[] f = fields.split(",");
    JSONArray out = new JSONArray();
    for (Object r : s.getJSONArray(key)) {
      JSONObject o = new JSONObject(true);
      for (int i = 0; i < f.length && i < ((JSONArray) r).size(); i++) o.put(f[i], ((JSONArray) r).get(i));
      out.add(o);
    }
    s.put(key, out);
  }

  @SuppressWarnings({"unchecked", "rawtypes"})
  private List<JSONObject> list(String name) { return (List) s.getJSONArray(name); }

  private JSONObject find(String name, Predicate<JSONObject> f) { return list(name).stream().filter(f).findFirst().orElse(null); }

  private static List<JSONObject> where(List<JSONObject> l, Predicate<JSONObject> f) { return l.stream().filter(f).collect(Collectors.toList()); }

  /** The current user's entries of a list, newest first. */
  private List<JSONObject> mine(String name) {
    int id = U().getIntValue("id");
    List<JSONObject> l = where(list(name), o -> o.getIntValue("uid") == id);
    l.sort(Comparator.comparingLong((JSONObject o) -> -o.getLongValue("created")));
    return l;
  }

  /** One page (params page, 1-based, and pagesize or page_size, default 10) of l, mapped by f. */
  private JSONArray page(List<JSONObject> l, Function<JSONObject, Object> f) {
    int page = Math.max(1, (int) num(p("page"))), size = (int) num(p.containsKey("page_size") ? p("page_size") : p("pagesize"));
    if (size <= 0) size = 10;
    JSONArray a = new JSONArray();
    for (int i = (page - 1) * size; i < l.size() && i < page * size; i++) a.add(f.apply(l.get(i)));
    return a;
  }

  private static JSONObject pick(JSONObject o, String fields) {
    JSONObject r = new JSONObject(true);
    for (String f : fields.split(",")) r.put(f, o.get(f));
    return r;
  }

  /** An object of the given key, value, key, value... */
  private static JSONObject obj(Object... kv) {
    JSONObject r = new JSONObject(true);
    for (int i = 0; i < kv.length; i += 2) r.put((String) kv[i], kv[i + 1]);
    return r;
  }

  private JSONObject item(String id) {
    JSONObject i = find("items", o -> o.getString("id").equals(id));
    if (i == null) throw no("商品不存在");
    return i;
  }

  private String img(String name) { return host + "/img/" + name + ".png"; }

  private static String code(JSONObject user) { return "YP" + (100000 + user.getIntValue("id")); }

  private String areaName(String id) {
    JSONObject a = find("areas", o -> o.getString("area_id").equals(id));
    return a == null ? "" : a.getString("name");
  }

  /** {name, mobile, address} of an address book entry (the order's copy). */
  private JSONObject address(JSONObject a) { return obj("name", a.getString("name"), "mobile", a.getString("tel"), "address", fullAddress(a)); }

  private String fullAddress(JSONObject a) {
    return areaName(a.getString("province")) + areaName(a.getString("city")) + areaName(a.getString("area")) + " " + a.getString("address");
  }

  // ---------------------------------------------------------------- helpers

  private String p(String k) {
    String v = p.get(k);
    return v == null ? "" : v.trim();
  }

  private String need(String k, String m) {
    if (p(k).isEmpty()) throw no(m);
    return p(k);
  }

  private String done(String m) {
    msg = m;
    return "";
  }

  private static No no(String m) { return new No(1, m, ""); }

  private JSONObject U() {
    if (u == null) throw no("用户不存在，请重新登录");
    return u;
  }

  private static double num(String v) {
    try {
      return Double.parseDouble(v.trim());
    } catch (Exception e) {
      return 0;
    }
  }

  private static String m(double v) { return String.format(Locale.US, "%.2f", v); }

  private static long now() { return System.currentTimeMillis() / 1000; }

  private static String time(long sec) { return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(sec * 1000)); }

  /** The coming local midnight, epoch seconds (end of today's time-buy). */
  private static long midnight() {
    Calendar c = Calendar.getInstance();
    c.add(Calendar.DAY_OF_YEAR, 1);
    c.set(Calendar.HOUR_OF_DAY, 0);
    c.set(Calendar.MINUTE, 0);
    c.set(Calendar.SECOND, 0);
    return c.getTimeInMillis() / 1000;
  }

  private static String mask(String phone) {
    return phone == null || phone.length() < 11 ? "用户" : phone.substring(0, 3) + "****" + phone.substring(7);
  }

  private static String levelName(String level) { return "0".equals(level) ? "普通用户" : "1".equals(level) ? "高级用户" : "商家用户"; }

  static String md5(String text) {
    try {
      StringBuilder b = new StringBuilder();
      for (byte x : MessageDigest.getInstance("MD5").digest(text.getBytes(UTF8))) b.append(String.format("%02x", x & 0xff));
      return b.toString();
    } catch (Exception e) {
      throw new IllegalStateException(e);
    }
  }

  /** The app's NtsBaseParams.bralevoEncode (same algorithm, with the app key): how usernames travel. */
  String enc(String username) {
    if (username == null || username.trim().isEmpty()) return "";
    try {
      char[] e = URLEncoder.encode(username.trim(), "UTF-8").toCharArray(), k = md5(keys.getString("app_key")).toCharArray();
      StringBuilder b = new StringBuilder();
      for (int i = 0; i < e.length; i++) b.append(e[i] + (k[i % k.length] + 100));
      String name = URLEncoder.encode(Base64.getEncoder().encodeToString(b.toString().getBytes(UTF8)), "UTF-8");
      String h = md5(md5(new String(e) + "|" + new String(k)) + name);
      return h.substring(0, 16) + name + h.substring(16, 32);
    } catch (IOException x) {
      return "";
    }
  }

  /** Takes amt from the balance, or else from the cloud coins; refuses when neither covers it. */
  private void take(double amt, String title) {
    if (num(u.getString("balance")) >= amt) u.put("balance", m(num(u.getString("balance")) - amt));
    else if (num(u.getString("money_gold")) >= amt) gold(-amt, title, m(amt));
    else throw no("余额不足，请先充值");
  }

  /** Adds amt (may be negative) to the user's cloud coins and logs it. */
  private void gold(double amt, String title, String orderMoney) {
    u.put("money_gold", m(num(u.getString("money_gold")) + amt));
    list("moneylog").add(obj("uid", u.getIntValue("id"), "title", title, "opt_money", (amt >= 0 ? "+" : "") + m(amt), "order_money", orderMoney, "created", now()));
  }

  /** Pay parameters for WeChat (type 1/wechat/wxpay: PayMentBean.wxpay) or Alipay (anything else: .alipay). */
  private JSONObject pay(String type, String orderNo, double amt, String title) {
    String ts = String.valueOf(now()), nonce = md5(orderNo + ts + rnd.nextInt()).substring(0, 16);
    if ("1".equals(type) || "wechat".equals(type) || "wxpay".equals(type)) {
      // prepayId is made up here from the time and the order number; in WeChat Pay it is issued by
      // WeChat's unified-order service.
      JSONObject w = obj("appId", keys.getString("wx_appid"), "partnerId", cfg.getString("wx_mchid"), "prepayId", "wx" + ts + orderNo,
          "packageValue", "Sign=WXPay", "nonceStr", nonce, "timeStamp", ts);
      w.put("sign", md5("appid=" + w.get("appId") + "&noncestr=" + nonce + "&package=Sign=WXPay&partnerid=" + w.get("partnerId")
          + "&prepayid=" + w.get("prepayId") + "&timestamp=" + ts + "&key=" + cfg.getString("wx_key")).toUpperCase(Locale.US));
      return obj("wxpay", w);
    }
    try {
      String order = "app_id=" + cfg.getString("alipay_app_id") + "&biz_content=" + URLEncoder.encode(obj("out_trade_no", orderNo,
          "total_amount", m(amt), "subject", title).toJSONString(), "UTF-8") + "&charset=utf-8&method=alipay.trade.app.pay&timestamp=" + ts;
      // The order string is signed with MD5 over itself plus the wx_key config value; Alipay's app
      // pay signs with RSA or RSA2 and names the method in a sign_type field, which this string
      // lacks.
      return obj("alipay", order + "&sign=" + md5(order + cfg.getString("wx_key")));
    } catch (IOException e) {
      throw new UncheckedIOException(e);
    }
  }

  // ---------------------------------------------------------------- HTTP

  @Override
  public void handle(HttpExchange x) throws IOException {
    byte[] out;
    String type = "application/json; charset=utf-8";
    int status = 200;
    try {
      URI uri = x.getRequestURI();
      // "//sync/..." parses as an authority; an absolute URI (through the proxy) keeps its path
      String path = (uri.getScheme() == null && uri.getRawAuthority() != null ? "/" + uri.getRawAuthority() : "") + uri.getRawPath();
      path = path.replaceAll("/+", "/").replaceFirst("^/", "");
      byte[] body = readAll(x.getRequestBody());
      String ct = String.valueOf(x.getRequestHeaders().getFirst("Content-Type"));
      boolean post = "POST".equals(x.getRequestMethod());
      synchronized (this) {
        if (post && ct.startsWith("multipart/")) {
          out = upload(x.getRequestHeaders(), ct, body).getBytes(UTF8);
        } else if (post) {
          p = form(uri.getRawQuery());
          p.putAll(form(new String(body, UTF8)));
          out = answer(path, x.getRequestHeaders()).getBytes(UTF8);
        } else if (path.matches("(img|files|apk)/.*")) {
          String name = path.substring(path.indexOf('/') + 1);
          out = path.startsWith("img/") ? png(name) : path.startsWith("apk/") ? ("APK " + s.get("version")).getBytes(UTF8) : files.get(name);
          type = path.startsWith("img/") ? "image/png" : "application/octet-stream";
          status = out == null ? 404 : 200;
          if (out == null) out = new byte[0];
        } else {
          String html = web(path, path.split("/"));
          type = "text/html; charset=utf-8";
          if (html == null) status = 404;
          out = (html == null ? page("未找到", "<p>页面不存在：/" + path + "</p>") : html).getBytes(UTF8);
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
      status = 500;
      out = String.valueOf(e).getBytes(UTF8);
    }
    x.getResponseHeaders().set("Content-Type", type);
    x.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
    try (OutputStream o = x.getResponseBody()) {
      o.write(out);
    }
  }

  private static Map<String, String> form(String text) throws IOException {
    Map<String, String> m = new HashMap<>();
    if (text != null && !text.isEmpty()) for (String kv : text.split("&")) {
      int i = kv.indexOf('=');
      if (i > 0) m.put(URLDecoder.decode(kv.substring(0, i), "UTF-8"), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
    }
    return m;
  }

  /** A form POST to one of the two APIs: checks appid, timeline, sign (and headersign), finds the user, answers. */
  private String answer(String path, Headers h) {
    boolean tk = path.startsWith("tk/api/") || path.startsWith("api/");
    Object data;
    int code;
    msg = "ok";
    try {
      check(h, tk);
      String name = p("username"), token = p("token");
      u = name.isEmpty() ? null : find("users", o -> name.equals(o.getString("key")));
      if (u == null && tk && !token.isEmpty()) u = find("users", o -> token.equals(o.getString("token")));
      data = tk ? tk(path.substring(path.indexOf("api/"))) : api(path);
      code = tk ? 200 : 0;
    } catch (No n) {
      code = n.c;
      msg = n.getMessage();
      data = n.d;
    }
    return obj("errcode", code, tk ? "msg" : "errmsg", msg, "data", data == null ? "" : data).toJSONString();
  }

  private void check(Headers h, boolean tk) {
    if (!keys.getString(tk ? "tk_appid" : "appid").equals(p("appid"))) throw new No(401, "appid错误", "");
    if (Math.abs(now() - (long) num(p("timeline"))) > 600) throw new No(401, "请求已过期，请校准时间", "");
    StringBuilder b = new StringBuilder();
    for (Map.Entry<String, String> e : new TreeMap<>(p).entrySet())
      if (!"sign".equals(e.getKey())) b.append(e.getKey()).append('=').append(e.getValue()).append('&');
    if (!md5(b + "key=" + keys.getString(tk ? "tk_key" : "app_key")).equals(p("sign"))) throw new No(401, "签名错误", "");
    if (!tk || h.containsKey("headersign")) checkHeaders(h);
  }

  /** headersign = md5(User-Agent + version + packagename + packageid + location + os + os_version + device + app key). */
  private void checkHeaders(Headers h) {
    StringBuilder b = new StringBuilder();
    for (String k : "User-Agent,version,packagename,packageid,location,os,os_version,device".split(",")) b.append(h.getFirst(k));
    if (!md5(b + keys.getString("app_key")).equals(h.getFirst("headersign"))) throw new No(401, "请求头签名错误", "");
  }

  // ---------------------------------------------------------------- home_url API

  private Object api(String r) {
    JSONObject o, i;
    switch (r) {
      case "need6/getVerification": {
        String k = need("username", "请输入手机号码"), c = String.format("%06d", rnd.nextInt(1000000));
        sms.put(k, c);
        // The code is only printed to the console and kept in sms; no text message is sent, and
        // smsCode reads it back.
        System.out.println("[backend] SMS code " + c + " for " + (phones.containsKey(k) ? phones.get(k) : "username " + k));
        return done("验证码已发送，请注意查收");
      }
      case "need6/UserLogin":
        return smsLogin();
      case "apisc/loginStep1":
        if (u == null || !(p("password").equals(u.getString("password")) || u.getBooleanValue("pw1") && "1".equals(p("password"))))
          throw no("账号或密码错误");
        msg = "登录成功";
        return login(false);
      case "need6/userwxlogin": {
        // open_id is MD5 of the WeChat app id and the auth code, not the openid that WeChat's
        // OAuth service returns for a code, so the same code always yields the same open_id.
        String oid = "o" + md5(keys.getString("wx_appid") + need("code", "微信授权失败，请重试")).substring(0, 27);
        u = find("users", x -> oid.equals(x.getString("open_id")));
        if (u == null) {
          wxPending.add(oid);
          throw new No(8093, "请绑定手机号", obj("open_id", oid));
        }
        msg = "登录成功";
        return login(false);
      }
      case "apisc/managerLogin":
        for (Object x : s.getJSONArray("merchants")) {
          o = (JSONObject) x;
          if (enc(o.getString("account")).equals(p("username")) && o.getString("password").equals(p("password"))) {
            msg = "登录成功";
            return pick(o, "account,name,balance,category");
          }
        }
        throw no("商家账号或密码错误");
      case "need5/UpHeadPortrait":
        U().put("head_portrait", need("headportrait", "请先上传头像"));
        return done("头像修改成功");
      case "pingou/userinfo":
        return obj("level", levelName(U().getString("level")), "integral", u.getIntValue("point"), "reward_number", shares(1).size());
      case "need3/signday": {
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
        if (today.equals(U().getString("signed"))) throw no("今天已经签到过了，升级会员每日签到可得更多金币");
        int pts = cfg.getIntValue("sign_point") * (1 + Math.min(2, (int) num(u.getString("level"))));
        u.fluentPut("signed", today).put("point", u.getIntValue("point") + pts);
        return done("签到成功，获得" + pts + "金币");
      }
      case "pingou/quitteam": {
        List<JSONObject> w = where(mine("orders"), x -> x.getIntValue("status") == 1);
        if (w.isEmpty()) throw no("您当前没有待成团的拼购");
        double sum = 0;
        for (JSONObject x : w) sum += num(x.fluentPut("status", 4).getString("amount"));
        gold(sum, "退出拼团返还云币", m(sum));
        return done("已退出拼团，返还" + m(sum) + "云币");
      }
      case "need4/ucenterad":
        U();
        return s.get("ucenterad");
      case "apisc/clientVersion":
        return s.get("version");
      case "need/getwechatconfig":
        U();
        return obj("payconfig", obj("wxappid", keys.get("wx_appid"), "wxmchid", cfg.get("wx_mchid"), "wxkey", cfg.get("wx_key")));

      // address book
      case "pingou/addresslist": {
        List<JSONObject> l = mine("addresses");
        l.sort(Comparator.comparing((JSONObject x) -> !"1".equals(x.getString("is_default"))));
        return page(l, this::addressItem);
      }
      case "pingou/addressinfo":
        o = myAddress(p("id"));
        i = pick(o, "id,name,tel,is_default,address,province,city,area");
        for (String f : "province,city,area".split(",")) i.put(f + "_name", areaName(o.getString(f)));
        return i;
      case "pingou/addressadd":
        return addressAdd();
      case "pingou/setdefadd":
        o = myAddress(p("id"));
        for (JSONObject x : mine("addresses")) x.put("is_default", "0");
        o.put("is_default", "1");
        return done("设置成功");
      case "pingou/deladdress": {
        o = myAddress(p("id"));
        list("addresses").remove(o);
        List<JSONObject> rest = mine("addresses");
        if ("1".equals(o.getString("is_default")) && !rest.isEmpty()) rest.get(0).put("is_default", "1");
        return done("删除成功");
      }
      case "pingou/defaddress": {
        List<JSONObject> l = where(mine("addresses"), x -> "1".equals(x.getString("is_default")));
        if (l.isEmpty()) throw no("您还没有收货地址，请先添加");
        return addressItem(l.get(0));
      }
      case "need2/getarea":
        return where(list("areas"), x -> x.getString("parent").equals(p("parent_id"))).stream().map(x -> pick(x, "area_id,name")).collect(Collectors.toList());

      // group buy
      case "pingou/index": {
        o = pick(s.getJSONObject("pingou"), "top_banner,mid_banner,bottom_banner,btns");
        o.put("timebuy", items(x -> x.getString("flags").contains("t")));
        o.put("recommend_items", items(x -> x.getString("flags").contains("r")));
        o.put("all_buy_number", String.valueOf(items(x -> true).stream().mapToInt(x -> ((JSONObject) x).getIntValue("sales")).sum()));
        o.put("timeend", String.valueOf(midnight()));
        return o;
      }
      case "pingou/classitems":
        return items(x -> p("class_id").isEmpty() || p("class_id").equals(x.getString("class_id")));
      case "pingou/detail": {
        i = item(p("id"));
        String id = i.getString("id");
        return itemBean(i).fluentPut("banner_image", Arrays.asList(img("pg" + id), img("pg" + id + "_2"), img("pg" + id + "_3")))
            .fluentPut("detail_url", "<h3>" + i.getString("title") + "</h3><p>" + i.getString("desc") + "</p><p>拼购价 ¥" + i.getString("price")
                + "，原价 ¥" + i.getString("show_price") + "，" + i.getString("num") + "人成团。</p><img src=\"" + img("pg" + id) + "\" width=\"100%\">")
            .fluentPut("is_limit_time", i.getString("flags").contains("t") ? "1" : "2").fluentPut("time_end", String.valueOf(midnight()))
            .fluentPut("ship_price", i.getString("ship_price")).fluentPut("pgxy", host + "/web/pgxy");
      }
      case "pingou/createorder":
        return createOrder();
      case "pingou/payment": {
        o = myOrder();
        i = item(o.getString("item_id"));
        if (o.getIntValue("status") != 0) throw no("订单已支付");
        String t = p("pay_type");
        if ("0".equals(t)) {
          take(num(o.getString("amount")), "拼购支付·" + i.getString("title"));
          o.put("pay_type", 0);
          paid(o, i);
          return done("支付成功");
        }
        // A WeChat or Alipay order keeps status 0, because nothing here receives the provider's
        // payment notice; paid runs only for balance payment.
        o.put("pay_type", "1".equals(t) ? 1 : 2);
        msg = "请完成支付";
        return pay(t, o.getString("order_id"), num(o.getString("amount")), i.getString("title"));
      }
      case "pingou/orderlist": {
        int st = Arrays.asList("waitpay", "pay", "success", "tihuo", "duihuan", "send", "shouhuo").indexOf(p("status"));
        return page(where(mine("orders"), x -> st < 0 || x.getIntValue("status") == st), this::orderItem);
      }
      case "pingou/orderdetail":
        return orderDetail();
      case "pingou/ordertihuo":
        step(2, 3, "提货成功，商品将尽快发出");
        return "";
      case "pingou/orderduihuan": {
        if ("0".equals(U().getString("level"))) throw no("普通用户不能兑换，请先升级");
        o = step(2, 4, "");
        gold(coins(o), "拼购兑换云币", o.getString("amount"));
        return done("兑换成功，获得" + coins(o) + "云币");
      }
      case "pingou/jdqrsh":
        if ("0".equals(U().getString("level"))) throw no("您还不是节点用户");
        step(5, 6, "节点确认收货成功");
        return "";
      case "pingou/orderqrsh":
        step(5, 6, "确认收货成功");
        return "";
      case "pingou/product": {
        double lng = num(p("lng")), lat = num(p("lat"));
        List<JSONObject> l = new ArrayList<>();
        for (JSONObject x : list("products")) {
          double km = lng == 0 && lat == 0 ? -1 : km(lat, lng, x.getDoubleValue("lat"), x.getDoubleValue("lng"));
          l.add(pick(x, "id,product_thumb,name,dec,max_price,call_price,self_price,market_value").fluentPut("km", km)
              .fluentPut("distance", km < 0 ? "" : km < 1 ? Math.round(km * 1000) + "m" : String.format(Locale.US, "%.1fkm", km)));
        }
        l.sort(Comparator.comparingDouble(x -> x.getDoubleValue("km")));
        l.forEach(x -> x.remove("km"));
        return l;
      }
      case "need5/Optimization":
        return page(list("recommend"), x -> pick(x, "name,master_url,master_image"));

      // cloud coins
      case "pingou/getconfig":
        return obj("money_gold_rate", cfg.getDoubleValue("money_gold_rate"));
      case "pingou/WithdrawalMoneygold": {
        double g = num(p("money_gold"));
        if (g <= 0) throw no("请输入正确的提现云币数量");
        need("account", "请输入提现账号");
        if (g > num(U().getString("money_gold"))) throw no("云币余额不足");
        // The account is only checked for being present; the coins are taken and logged at once,
        // and no payout is made to it.
        double get = g * (1 - cfg.getDoubleValue("money_gold_rate"));
        gold(-g, "云币提现", m(get));
        return done("提现申请已提交，到账¥" + m(get));
      }
      case "pingou/moneygoldLog":
        return page(where(mine("moneylog"), x -> "1".equals(p("type")) ? num(x.getString("opt_money")) > 0
            : !"2".equals(p("type")) || num(x.getString("opt_money")) < 0), x -> pick(x, "title,created,opt_money,order_money"));

      // phone recharge
      case "phonepay/index": {
        List<String> rows = new ArrayList<>();
        for (JSONObject x : list("phonepay")) rows.add(cells(x.getString("price") + "元", "实付¥" + x.getString("order_price")));
        return obj("tip", s.getJSONObject("pages").getJSONArray("fee").getString(1) + table(rows), "list", list("phonepay").stream().map(x -> pick(x,
            "id,price,order_price,money").fluentPut("title", x.getString("price") + "元")).collect(Collectors.toList()));
      }
      case "phonepay/pay": {
        U();
        i = find("phonepay", x -> x.getString("id").equals(p("item_id")));
        if (i == null) throw no("请选择充值面额");
        if (!p("mobile").matches("1\\d{10}")) throw no("请输入正确的手机号码");
        o = obj("id", "HF" + ++seq, "uid", u.getIntValue("id"), "mobile", p("mobile"), "status", "wait", "created", now());
        phoneOrder(o, i);
        list("phoneorders").add(o);
        if ("0".equals(p("pay_type"))) {
          take(num(o.getString("price")), o.getString("title"));
          // A balance-paid top-up turns to success at once with no recharge made to the number;
          // other pay types leave the order at wait.
          o.put("status", "success");
          return done("充值成功");
        }
        msg = "请完成支付";
        return pay(p("pay_type"), o.getString("id"), num(o.getString("price")), o.getString("title"));
      }
      case "phonepay/order":
        return page(where(mine("phoneorders"), x -> "all".equals(p("type")) || p("type").equals(x.getString("status"))),
            x -> pick(x, "id,order_number,title,created,tip,rec_price,price,status,mobile"));

      // upgrade
      case "pingou/uplevelitem":
        return where(list("levels"), x -> x.getString("level").equals(p("level")));
      case "pingou/maiup": {
        i = find("levels", x -> x.getString("id").equals(p("level_id")));
        if (i == null) throw no("请选择升级套餐");
        if (num(U().getString("level")) > num(i.getString("level"))) throw no("您已是" + levelName(u.getString("level")) + "，无需购买");
        // Only pay parameters come back; the level field is never raised by this class, as no
        // payment notice is handled.
        msg = "订单已创建，请完成支付";
        return pay(p("pay_type"), "UP" + ++seq, num(i.getString("price")), i.getString("item_title"));
      }
      case "pingou/shareconfig": {
        List<String> rows = new ArrayList<>();
        for (JSONObject x : list("levels")) rows.add(cells(x.getString("item_title"), x.getString("label"), "¥" + x.getString("price")));
        return obj("content", s.getJSONObject("pages").getJSONArray("vip").getString(1) + table(rows) + s.getJSONObject("pages").getJSONArray("share").getString(1));
      }

      // shares
      case "share/spread":
        return obj("share_qrurl", img("qr_" + code(U())), "share_url", host + "/share/" + code(u));
      case "pingou/sharecode":
        return obj("share_code", code(U()));
      case "need4/myshare": {
        List<JSONObject> one = shares(1), two = shares(2);
        return obj("share_one_count", one.size(), "share_two_count", two.size(), "share_list",
            page("2".equals(p("type")) ? two : one, x -> obj("username", mask(x.getString("phone")), "created", time(x.getLongValue("created")))));
      }
      case "need4/myprofit":
        return page(mine("profits"), x -> pick(x, "title,money").fluentPut("created", time(x.getLongValue("created"))));

      // feedback
      case "need3/feedback":
      case "pingou/FeedBack": {
        boolean three = r.startsWith("need3");
        List<String> pngs = new ArrayList<>();
        for (String k : "feedimg,feedtwoimg,feedtrimg".split(",")) if (three && !p(k).isEmpty()) pngs.add(p(k));
        list("feedback").add(obj("id", String.valueOf(++seq), "uid", U().getIntValue("id"), "content", need(three ? "feed" : "content", "请输入反馈内容"),
            "pngs", three ? String.join(",", pngs) : p("pngs"), "reply_msg", "", "created", now()));
        return done("提交成功，感谢您的反馈");
      }
      case "pingou/feedlist": {
        List<JSONObject> l = mine("feedback");
        return obj("total", l.size(), "list", page(l, x -> pick(x, "content,pngs,reply_msg,created").fluentPut("username", u.getString("phone"))));
      }

      // voucher centre
      case "pingou/getpay":
        U();
        return s.get("recharge");
      case "pingou/gotopay": {
        U();
        i = find("recharge", x -> x.getString("money").equals(p("money")));
        if (i == null) throw no("请选择充值金额");
        JSONObject d = pay(p("pay_type"), "CZ" + ++seq, num(i.getString("money")), "余额充值" + i.getString("money") + "元"), w = d.getJSONObject("wxpay");
        msg = "请完成支付";
        return obj("pay_data", w == null ? d.getString("alipay") : obj("appid", w.get("appId"), "partnerid", w.get("partnerId"), "prepayid",
            w.get("prepayId"), "package", w.get("packageValue"), "noncestr", w.get("nonceStr"), "timestamp", w.get("timeStamp"), "sign", w.get("sign")).toJSONString());
      }
      default:
        throw new No(404, "接口不存在：" + r, "");
    }
  }

  private Object smsLogin() {
    String k = need("username", "请输入手机号码"), c = need("code", "请输入验证码");
    if (!c.equals(sms.get(k))) throw no(sms.containsKey(k) ? "验证码错误" : "请先获取验证码");
    sms.remove(k);
    boolean fresh = u == null;
    if (fresh) {
      u = new JSONObject(true);
      u.putAll(s.getJSONObject("userDefaults"));
      u.fluentPut("id", ++seq).fluentPut("key", k).fluentPut("phone", phones.get(k)).fluentPut("created", now()).put("point", cfg.getIntValue("new_point"));
      list("users").add(u);
    }
    if (wxPending.remove(p("open_id"))) u.put("open_id", p("open_id"));
    if (!p("head_portrait").isEmpty() && u.getString("head_portrait").isEmpty()) u.put("head_portrait", p("head_portrait"));
    u.put("pw1", true);
    msg = "登录成功";
    return login(fresh);
  }

  /** The login data (UserLoginBean) of u; is_alert with a welcome on the first login. */
  private JSONObject login(boolean fresh) {
    JSONObject d = pick(u, "level,balance,money_gold,point,head_portrait,expdate,level_exptime,platform");
    JSONArray acct = u.getJSONArray("acct");
    return d.fluentPut("username", u.getString("phone")).fluentPut("total_money_gold", u.getString("money_gold"))
        .fluentPut("is_alert", fresh ? "1" : "0").fluentPut("alert_msg", fresh ? String.format(cfg.getString("welcome"), cfg.getIntValue("new_point")) : "")
        .fluentPut("app", s.get("app")).fluentPut("module", s.get("modules")).fluentPut("banner", s.get("banner"))
        .fluentPut("productrec", list("products").stream().map(x -> pick(x, "id,product_thumb,name,dec,max_price,call_price,self_price,market_value")).collect(Collectors.toList()))
        .fluentPut("acctmodule", where(list("acctmodules"), x -> acct.contains(x.getString("type"))));
  }

  /** The user's team: level 1 = invited by the user, level 2 = invited by those. */
  private List<JSONObject> shares(int level) {
    int id = U().getIntValue("id");
    List<JSONObject> one = where(list("users"), x -> x.getIntValue("inviter") == id);
    Set<Integer> ids = one.stream().map(x -> x.getIntValue("id")).collect(Collectors.toSet());
    return level == 1 ? one : where(list("users"), x -> ids.contains(x.getIntValue("inviter")));
  }

  private JSONObject myAddress(String id) {
    int uid = U().getIntValue("id");
    JSONObject a = find("addresses", x -> x.getString("id").equals(id) && x.getIntValue("uid") == uid);
    if (a == null) throw no("地址不存在");
    return a;
  }

  private JSONObject addressItem(JSONObject a) { return pick(a, "id,name,tel,is_default").fluentPut("address", fullAddress(a)); }

  private Object addressAdd() {
    U();
    String name = need("name", "请输入收货人姓名"), tel = need("tel", "请输入手机号码"), area = need("area", "请选择所在地区"), addr = need("address", "请输入详细地址");
    JSONObject a = p("id").isEmpty() ? null : myAddress(p("id"));
    if (a == null) list("addresses").add(a = obj("id", String.valueOf(++seq), "uid", u.getIntValue("id")));
    a.fluentPut("name", name).fluentPut("tel", tel).fluentPut("province", p("province")).fluentPut("city", p("city")).fluentPut("area", area).put("address", addr);
    boolean def = "1".equals(p("is_default")) || mine("addresses").size() == 1;
    if (def) for (JSONObject x : mine("addresses")) x.put("is_default", "0");
    a.put("is_default", def ? "1" : "0");
    return done("保存成功");
  }

  private JSONArray items(Predicate<JSONObject> f) {
    JSONArray a = new JSONArray();
    for (JSONObject x : list("items")) if (f.test(x)) a.add(itemBean(x));
    return a;
  }

  /** PinGouItemsBean: sales counts the seed's plus what paid orders bought. */
  private JSONObject itemBean(JSONObject i) {
    int sold = i.getIntValue("sales");
    for (JSONObject o : list("orders"))
      if (o.getString("item_id").equals(i.getString("id")) && o.getIntValue("status") > 0) sold += o.getIntValue("number");
    return pick(i, "id,image,title,price,show_price,self_price,blance").fluentPut("sales", String.valueOf(sold));
  }

  private Object createOrder() {
    U();
    JSONObject i = item(p("item_id")), a = myAddress(need("address_id", "请选择收货地址"));
    int n = (int) num(p("number"));
    if (n < 1) throw no("数量不能为0！");
    String sc = p("share_code");
    if (!sc.isEmpty()) {
      JSONObject inv = find("users", x -> code(x).equalsIgnoreCase(sc));
      if (inv == null) throw no("推广码不存在");
      if (inv == u) throw no("不能填写自己的推广码");
      if (u.getIntValue("inviter") == 0 && inv.getIntValue("inviter") != u.getIntValue("id")) u.put("inviter", inv.getIntValue("id"));
    }
    JSONObject o = obj("order_id", "PG" + ++seq, "uid", u.getIntValue("id"), "item_id", i.getString("id"), "number", n, "status", 0, "pay_type", 0,
        "group", "", "share_code", sc, "created", now(), "addr", address(a),
        "amount", amount(i, n));
    list("orders").add(o);
    msg = "下单成功";
    return obj("order_id", o.getString("order_id"));
  }

  /** A paid order joins the item's forming group (status 1); a full group becomes 已拼成 (2); earnings are recorded. */
  private void paid(JSONObject o, JSONObject i) {
    List<JSONObject> w = where(list("orders"), x -> x.getString("item_id").equals(i.getString("id")) && x.getIntValue("status") == 1);
    o.fluentPut("status", 1).fluentPut("group", w.isEmpty() ? o.getString("order_id") : w.get(0).getString("group")).put("paid", now());
    if (w.size() + 1 >= i.getIntValue("num")) {
      for (JSONObject x : w) x.put("status", 2);
      o.put("status", 2);
    }
    double earn = num(i.getString("self_price")) * o.getIntValue("number");
    list("profits").add(obj("uid", u.getIntValue("id"), "title", "自购收益·" + i.getString("title"), "money", m(earn), "created", now()));
    if (u.getIntValue("inviter") > 0)
      list("profits").add(obj("uid", u.getIntValue("inviter"), "title", "推广收益·" + i.getString("title"), "money", m(earn), "created", now()));
  }

  private JSONObject myOrder() {
    int uid = U().getIntValue("id");
    JSONObject o = find("orders", x -> x.getString("order_id").equals(p("order_id")) && x.getIntValue("uid") == uid);
    if (o == null) throw no("订单不存在");
    return o;
  }

  private JSONObject step(int from, int to, String m) {
    JSONObject o = myOrder();
    if (o.getIntValue("status") != from) throw no("当前订单状态不能进行此操作");
    o.put("status", to);
    msg = m;
    return o;
  }

  /** What an order of n pays, as VelriTixConfirmOrderActivity shows it: price × n + freight − balance deduction. */
  private static String amount(JSONObject i, int n) {
    return m(num(i.getString("price")) * n + num(i.getString("ship_price")) - num(i.getString("blance")));
  }

  /** Cloud coins an order is worth when exchanged: one per yuan paid. */
  private static int coins(JSONObject o) { return (int) Math.round(num(o.getString("amount"))); }

  private JSONObject orderItem(JSONObject o) {
    JSONObject i = item(o.getString("item_id"));
    int st = o.getIntValue("status");
    return obj("order_id", o.getString("order_id"), "created", time(o.getLongValue("created")), "status", st, "status_label", STATUS[st],
        "image", i.getString("image"), "title", i.getString("title"), "order_price", o.getString("amount"),
        "self_price", m(num(i.getString("self_price")) * o.getIntValue("number")), "number", o.getString("number"), "money_gold", coins(o));
  }

  private Object orderDetail() {
    JSONObject o = myOrder(), i = item(o.getString("item_id")), addr = o.getJSONObject("addr");
    int st = o.getIntValue("status");
    JSONArray members = new JSONArray();
    for (JSONObject x : list("orders")) {
      if (o.getString("group").isEmpty() || !o.getString("group").equals(x.getString("group"))) continue;
      JSONObject who = find("users", y -> y.getIntValue("id") == x.getIntValue("uid"));
      members.add(obj("acctname", mask(who.getString("phone")), "createtime", time(x.containsKey("paid") ? x.getLongValue("paid") : x.getLongValue("created")),
          "start", String.valueOf(1 + Math.min(2, (int) num(who.getString("level"))))));
    }
    return orderItem(o).fluentPut("can", st == 2 ? "1" : "0").fluentPut("tihuo_msg", "确认提货？商品将寄往：" + addr.getString("address"))
        .fluentPut("duihuan_msg", "确认兑换？兑换后将获得" + coins(o) + "云币").fluentPut("actual_price", o.getString("amount"))
        .fluentPut("address_info", addr).fluentPut("price", i.getString("price")).fluentPut("pingou_num", i.getString("price"))
        .fluentPut("product_price", i.getString("price")).fluentPut("ship_price", i.getString("ship_price")).fluentPut("pay_type", o.getIntValue("pay_type"))
        .fluentPut("product_pingou_num", i.getString("num")).fluentPut("jd_qrsh", st == 5 && !"0".equals(u.getString("level")) ? "1" : "0")
        .fluentPut("pingou_user", members);
  }

  private void phoneOrder(JSONObject o, JSONObject i) {
    o.fluentPut("order_number", o.getString("id")).fluentPut("title", "话费充值" + i.getString("price") + "元").fluentPut("price", i.getString("order_price"))
        .fluentPut("rec_price", i.getString("price")).put("tip", "充值号码：" + o.getString("mobile"));
  }

  private static double km(double lat1, double lng1, double lat2, double lng2) {
    double a = Math.pow(Math.sin(Math.toRadians(lat2 - lat1) / 2), 2)
        + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(Math.toRadians(lng2 - lng1) / 2), 2);
    return 6371 * 2 * Math.asin(Math.sqrt(a));
  }

  // ---------------------------------------------------------------- second API (tk_url, shop.example, shop-api.example)

  private Object tk(String r) {
    JSONObject tk = s.getJSONObject("tk");
    switch (r) {
      case "api/getconfig": {
        String phone = need("n_username", "请先登录");
        u = find("users", x -> enc(phone).equals(x.getString("key")));
        U().fluentPut("phone", phone).put("token", md5(phone + p("n_imei") + keys.getString("tk_key") + now()));
        return obj("token", u.getString("token"), "app_config", obj("led", tk.getString("led")));
      }
      case "api/getmain": {
        List<JSONObject> all = list("tkitems");
        return pick(tk, "banner,led,top_btn,main_banner").fluentPut("items", all.subList(0, Math.min(20, all.size())))
            .fluentPut("recommend_items", where(all, x -> x.getString("tags").contains("rec")));
      }
      case "api/items": {
        String cid = p("cid"), id = p("item_id");
        List<JSONObject> l = where(list("tkitems"), x -> (cid.isEmpty() || "0".equals(cid) || cid.equals(x.getString("cid")))
            && x.getString("tags").contains(p("tag")) && (id.isEmpty() || id.equals(x.getString("item_id"))));
        return obj("item", page(l, x -> pick(x, "item_id,master_image,title,item_type,old_price,sales,self_price,coupon_price,recommend_msg")));
      }
      case "api/drawinfo":
        return obj("min_cash", cfg.getString("min_cash"));
      case "api/userinfo": {
        long day = midnight() - 86400, month = now() - 30L * 86400;
        double today = 0, mon = 0, all = 0;
        for (JSONObject x : mine("memorders")) {
          double b = num(x.getString("balance"));
          all += b;
          if (x.getLongValue("created") >= month) mon += b;
          if (x.getLongValue("created") >= day) today += b;
        }
        return obj("balance", u.getString("tk_balance"), "today_ygsr", m(today), "month_ygsr", m(mon), "all_ygsr", m(all));
      }
      case "api/memorder":
        return page(mine("memorders"), x -> pick(x, "username,balance").fluentPut("created", time(x.getLongValue("created"))));
      case "api/isbandpay":
        return pick(U(), "is_wx,is_alipay,alipay_acct,alipay_name,wx_nickname");
      case "api/bindwx":
        // The nickname is built from MD5 of the auth code rather than fetched from WeChat, so the
        // same code always gives the same name.
        U().fluentPut("is_wx", 1).put("wx_nickname", "微信用户" + md5(need("code", "微信授权失败")).substring(0, 4));
        return done("微信授权成功");
      case "api/bindalipay":
        U().fluentPut("alipay_acct", need("alipay_acct", "请输入支付宝账号")).fluentPut("alipay_name", need("alipay_name", "请输入真实姓名")).put("is_alipay", 1);
        return done("支付宝绑定成功");
      case "api/getcash": {
        double amt = num(p("balance"));
        if (amt < num(cfg.getString("min_cash"))) throw no("最低提现金额为" + cfg.getString("min_cash") + "元");
        if (amt > num(U().getString("tk_balance"))) throw no("可提现佣金不足");
        if (u.getIntValue("is_wx") == 0 && u.getIntValue("is_alipay") == 0) throw no("请先授权微信或绑定支付宝");
        u.put("tk_balance", m(num(u.getString("tk_balance")) - amt));
        return done("提现申请已提交，1-3个工作日到账");
      }
      default:
        throw new No(404, "接口不存在：" + r, "");
    }
  }

  // ---------------------------------------------------------------- uploads, images, web pages

  /** A multipart upload (any path): keeps the first file part and answers its URL. */
  private String upload(Headers h, String ct, byte[] body) {
    try {
      if (h.containsKey("headersign")) checkHeaders(h);
      Matcher b = Pattern.compile("boundary=\"?([^\";]+)").matcher(ct);
      if (b.find()) for (String part : new String(body, ISO).split(Pattern.quote("--" + b.group(1)))) {
        int i = part.indexOf("\r\n\r\n");
        Matcher f = Pattern.compile("filename=\"([^\"]*)\"").matcher(i < 0 ? "" : part.substring(0, i));
        if (!f.find()) continue;
        String v = part.substring(i + 4), name = ++seq + "-" + f.group(1).replaceAll("[^\\w.]", "_");
        files.put(name, (v.endsWith("\r\n") ? v.substring(0, v.length() - 2) : v).getBytes(ISO));
        return obj("errcode", 200, "data", obj("string", host + "/files/" + name), "errmsg", "上传成功").toJSONString();
      }
      throw no("没有收到文件");
    } catch (No n) {
      return obj("errcode", n.c, "data", "", "errmsg", n.getMessage()).toJSONString();
    }
  }

  /** A small solid PNG whose colour comes from the name (the catalogue's pictures). */
  private static byte[] png(String name) throws IOException {
    int w = name.startsWith("banner") ? 320 : 160, h = 160, c = name.hashCode() | 0x404040;
    ByteArrayOutputStream raw = new ByteArrayOutputStream(), out = new ByteArrayOutputStream();
    try (DeflaterOutputStream z = new DeflaterOutputStream(raw)) {
      for (int y = 0; y < h; y++) {
        z.write(0);
        for (int x = 0; x < w; x++) z.write(new byte[]{(byte) (c >> 16), (byte) (c >> 8), (byte) c});
      }
    }
    DataOutputStream d = new DataOutputStream(out);
    d.write(new byte[]{(byte) 137, 80, 78, 71, 13, 10, 26, 10});
    chunk(d, "IHDR", new byte[]{0, 0, (byte) (w >> 8), (byte) w, 0, 0, (byte) (h >> 8), (byte) h, 8, 2, 0, 0, 0});
    chunk(d, "IDAT", raw.toByteArray());
    chunk(d, "IEND", new byte[0]);
    return out.toByteArray();
  }

  private static void chunk(DataOutputStream d, String type, byte[] data) throws IOException {
    CRC32 crc = new CRC32();
    crc.update(type.getBytes(ISO));
    crc.update(data);
    d.writeInt(data.length);
    d.write(type.getBytes(ISO));
    d.write(data);
    d.writeInt((int) crc.getValue());
  }

  private static String page(String title, String body) {
    return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\"><title>" + title
        + "</title></head><body><h3>" + title + "</h3>" + body + "</body></html>";
  }

  /** A page of seed.json's pages (title, html), with extra html appended. */
  private String pageOf(String name, String extra) {
    JSONArray a = s.getJSONObject("pages").getJSONArray(name);
    return a == null ? null : page(a.getString(0), a.getString(1) + extra);
  }

  /** The value after segment key in a path like a/key/value/... */
  private static String seg(String[] a, String key) {
    for (int i = 0; i + 1 < a.length; i++) if (a[i].equals(key)) return a[i + 1];
    return "";
  }

  private JSONObject userBy(String account) { return find("users", x -> account.equals(x.getString("key")) || account.equals(x.getString("phone"))); }

  private static String table(List<String> rows) {
    return rows.isEmpty() ? "<p>暂无记录</p>" : "<table border=\"1\" cellspacing=\"0\" cellpadding=\"4\"><tr><td>" + String.join("</td></tr><tr><td>", rows) + "</td></tr></table>";
  }

  private static String cells(String... c) { return String.join("</td><td>", c); }

  private String web(String path, String[] a) {
    String mk = keys.getString("manager_key"), sign = seg(a, "sign"), bad = page("签名错误", "");
    List<String> rows = new ArrayList<>();
    switch (a[0] + (a.length > 1 && "sync".equals(a[0]) ? "/" + a[1] : "")) {
      case "wap":
        return pageOf(seg(a, "type"), "");
      case "web":
        return a.length > 1 ? pageOf(a[1], "") : null;
      case "shop":
        for (JSONObject x : list("products")) rows.add(cells("<img src=\"" + x.getString("product_thumb") + "\" width=\"60\">",
            x.getString("name") + "<br><small>" + x.getString("dec") + "</small>", "¥" + x.getString("max_price"), "余额可抵¥" + x.getString("call_price")));
        return page(s.getJSONObject("app").getString("appname") + "商城", table(rows));
      case "rec": {
        int i = a.length > 1 && a[1].matches("\\d{1,4}") ? Integer.parseInt(a[1]) : -1;
        JSONObject r = i >= 0 && i < list("recommend").size() ? list("recommend").get(i) : null;
        return r == null ? null : page(r.getString("name"), "<img src=\"" + r.getString("master_image") + "\" width=\"100%\"><p>" + r.getString("dec") + "</p>");
      }
      case "share": {
        JSONObject who = find("users", x -> a.length > 1 && code(x).equals(a[1]));
        return who == null ? null : pageOf("share", "<p>推广码：<b>" + a[1] + "</b>（来自" + mask(who.getString("phone")) + "）</p>");
      }
      case "tk":
        return "txgz".equals(seg(a, "type")) ? pageOf("txgz", "<p>最低提现金额：" + cfg.getString("min_cash") + "元</p>") : null;
      case "sm": {
        if (!path.contains("/k/")) return pageOf("help", "<p>当前账号：" + seg(a, "u") + "</p>");
        if (!md5(seg(a, "u") + "," + seg(a, "k") + "," + keys.getString("app_key")).equals(sign)) return bad;
        JSONObject who = userBy(seg(a, "u"));
        return pageOf("fee", who == null ? "" : "<p>您当前是" + levelName(who.getString("level")) + "。</p>");
      }
      case "sync/productdetails": {
        if (!md5(seg(a, "pid") + "," + mk).equals(sign)) return bad;
        JSONObject x = find("products", y -> y.getString("id").equals(seg(a, "pid")));
        return x == null ? null : page(x.getString("name"), "<img src=\"" + x.getString("product_thumb") + "\" width=\"100%\"><p>" + x.getString("dec")
            + "</p><p>价格 ¥" + x.getString("max_price") + "（门市价 ¥" + x.getString("market_value") + "），余额抵扣 ¥" + x.getString("call_price") + "</p>");
      }
      case "sync/personInfo": {
        if (!md5(seg(a, "aid") + "," + seg(a, "username") + "," + mk).equals(sign)) return bad;
        JSONObject who = userBy(seg(a, "username"));
        if (who != null) for (JSONObject o : where(list("orders"), o -> o.getIntValue("uid") == who.getIntValue("id")))
          rows.add(cells(o.getString("order_id"), item(o.getString("item_id")).getString("title"), "¥" + o.getString("amount"), STATUS[o.getIntValue("status")]));
        return page("商城订单", table(rows));
      }
      case "sync/cdr": {
        if (!md5(seg(a, "username") + "," + seg(a, "k") + "," + mk).equals(sign)) return bad;
        JSONObject who = userBy(seg(a, "username"));
        if (who != null) for (JSONObject o : where(list("phoneorders"), o -> o.getIntValue("uid") == who.getIntValue("id")))
          rows.add(cells(time(o.getLongValue("created")), o.getString("mobile"), o.getString("title"), o.getString("status")));
        return page("通话记录", table(rows));
      }
      case "sync/mzagentgoto": {
        String acct = seg(a, "username"), pw = seg(a, "password"), t = seg(a, "type"), title = s.getJSONObject("merchant_pages").getString(t);
        if (!md5(acct + "," + pw + "," + mk + "," + t).equals(sign)) return bad;
        for (Object x : s.getJSONArray("merchants")) {
          JSONObject mz = (JSONObject) x;
          if (title != null && mz.getString("account").equals(acct) && mz.getString("password").equals(pw))
            return page(title, "<p>" + mz.getString("name") + "（" + acct + "）</p><p>账户余额：" + mz.getString("balance") + "元</p>");
        }
        return null;
      }
      default:
        return null;
    }
  }

  private static byte[] readAll(InputStream in) throws IOException {
    ByteArrayOutputStream b = new ByteArrayOutputStream();
    byte[] buf = new byte[8192];
    for (int n; (n = in.read(buf)) > 0; ) b.write(buf, 0, n);
    return b.toByteArray();
  }
}
