// Stand-in for the app's backend (the *.aspx pages under ApiConfig.baseUrl) and for the QikPay payment gateway
// (under ApiConfig.qikpayUrl = baseUrl + "qikpay/"); neither can be had here. One JDK HttpServer on 127.0.0.1, port from
// the system property backend.port (default 8086), with an in-memory store seeded from stubs/data/backend.json.
//
// Answers are XML <NewDataSet> documents holding a <data> element (status, message, ...) or a list of <Recharge> /
// <Product> elements; gedmsubcat.aspx and gedmsubcatwithproduct.aspx answer JSON {"Data":[...]}. A wrong
// UserName/Password pair answers <data><status>Failure</status><message>...</message></data> (JSON: the same keys).
//
// List endpoints for the hosts screens (all ?UserName=&Password=, one <Recharge> per row):
//   getrewardcards.aspx    Id, Amount, Type (Cashback|Points), Category (Recharge|Add Money|Total Earning),
//                          Expiry (seconds left, int; negative = expired), Scratched (true|false);
//                          plus one <TotalReward> element (sum of the scratched cards' amounts) beside the rows
//   getcomplaints.aspx     Id, TransactionId, Message, Reply, Date, SolveDate, ComplainType, Status (Pending|Solved)
//   getbeneficiaries.aspx  ifsc, id, name, account, bank, bankid, mobile
//   getretailerlist.aspx / getdistributorlist.aspx   UserName, Name, Mobile, Balance, CreditAmount, Id
//                          (the caller's whole downline of that Usertype)
//   getlevelreport.aspx    Level, TotalUser, Active (Prime members), Inactive (one row per downline level)
//   getaddress.aspx        <data>: status (Success, or Failure when none is saved), message, Id, Pincode, HouseNo,
//                          Area, City, State, LandMark, CName, Mobile, Mobile2
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

public class BackendServer {
    static final String SEED_FILE = "stubs/data/backend.json";
    static final int AEPS_PRICE = 149, PRIME_PRICE = 599;

    private final HttpServer server;
    private final JsonObject store;
    private final Map<String, JsonObject> qikpayOrders = new HashMap<>();
    private final Random random = new Random();
    private int nextAddressId = 701;
    private final List<String> requestUris = new ArrayList<>();

    private BackendServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        String seed = new String(Files.readAllBytes(Paths.get(SEED_FILE)), StandardCharsets.UTF_8);
        store = JsonParser.parseString(seed.replace("{base}", base)).getAsJsonObject();
        long now = System.currentTimeMillis();
        for (JsonObject card : list("rewardcards")) {
            card.addProperty("ExpiresAt", now + card.get("Expiry").getAsLong() * 1000L);
        }
        server.createContext("/", exchange -> {
            try {
                handle(exchange);
            } catch (Exception e) {
                e.printStackTrace();
                send(exchange, 500, "text/plain", e.toString().getBytes(StandardCharsets.UTF_8));
            }
        });
        server.start();
    }

    /** Starts the server on that port with a freshly seeded store. */
    public static BackendServer start(int port) {
        try {
            return new BackendServer(port);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    public static BackendServer start() {
        return start(Integer.parseInt(System.getProperty("backend.port", "8086")));
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws InterruptedException {
        BackendServer backend = start();
        System.out.println("Backend stand-in listening on http://127.0.0.1:" + backend.server.getAddress().getPort() + "/");
        Thread.currentThread().join();
    }

    /** Billing stand-in: a QikPay order is unpaid until a test marks it paid; its pending wallet request is then approved. */
    public synchronized void markQikpayPaid(String orderId) {
        JsonObject order = qikpayOrders.get(orderId);
        if (order == null) {
            throw new IllegalArgumentException("Unknown QikPay order " + orderId);
        }
        order.addProperty("Paid", true);
        JsonObject request = find("payments", "Id", orderId);
        if (request != null && "Qikpay".equalsIgnoreCase(s(request, "PaymentMode")) && "Pending".equals(s(request, "Approved"))) {
            approve(request, find("users", "UserName", s(request, "UserName")), true);
        }
    }

    /** Read-only view for tests: a user's wallet balance (Main, or Utility with balance2 = true). */
    public synchronized int getBalance(String userName, boolean balance2) {
        return n(find("users", "UserName", userName), balance2 ? "Balance2" : "Balance");
    }

    /** Read-only view for tests: the url (path and query) of every request so far. */
    public synchronized List<String> getRequestUris() {
        return new ArrayList<>(requestUris);
    }

    // ---------------------------------------------------------------- dispatch

    private synchronized void handle(HttpExchange exchange) throws Exception {
        String path = exchange.getRequestURI().getPath();
        requestUris.add(exchange.getRequestURI().toString());
        Map<String, String> p = parseForm(exchange.getRequestURI().getRawQuery());
        if ("POST".equalsIgnoreCase(exchange.getRequestMethod())) {
            try (InputStream in = exchange.getRequestBody()) {
                p.putAll(parseForm(new String(readAll(in), StandardCharsets.UTF_8)));
            }
        }
        if (path.startsWith("/img/")) {
            send(exchange, 200, "image/png", png(path));
            return;
        }
        if (path.startsWith("/qikpay/")) {
            qikpay(exchange, path, p);
            return;
        }
        String page = path.substring(path.lastIndexOf('/') + 1).toLowerCase();
        if (page.equals("dispute.aspx")) {
            // the app URL-encodes UserName and Password before the form encoding
            p.put("UserName", decode(p.get("UserName")));
            p.put("Password", decode(p.get("Password")));
        }
        boolean json = page.equals("gedmsubcat.aspx") || page.equals("gedmsubcatwithproduct.aspx");
        String body;
        if (page.equals("getaffiliate.aspx")) {
            body = rows("Recharge", list("affiliates"), "Id", "Name", "Logo", "Link");
        } else {
            JsonObject user = auth(p);
            if (user == null) {
                body = json ? "{\"Data\":[],\"status\":\"Failure\",\"message\":\"Invalid UserName or Password\"}"
                        : data("Failure", "Invalid UserName or Password");
            } else {
                body = answer(page, user, p);
            }
        }
        if (body == null) {
            send(exchange, 404, "text/plain", ("No such page " + path).getBytes(StandardCharsets.UTF_8));
        } else {
            send(exchange, 200, json ? "application/json; charset=utf-8" : "text/xml; charset=utf-8",
                    body.getBytes(StandardCharsets.UTF_8));
        }
    }

    private String answer(String page, JsonObject user, Map<String, String> p) throws Exception {
        String userName = s(user, "UserName");
        switch (page) {
            case "login.aspx": return login(user, p);
            case "getupi.aspx": return rows("Recharge", list("upi"), "Id", "Name", "Image", "App", "UpiId");
            case "getbanks.aspx": return rows("Recharge", list("banks"), "Id", "Bank", "AccountNo", "IFSC");
            case "getgallerydata.aspx": return rows("Recharge", list("gallery"), "id", "type", "title", "link");
            case "upgradeservice.aspx": return upgradeService(user, p.get("ServiceType"));
            case "upgrademlm.aspx": return upgradeMlm(user);
            case "updatepayment.aspx": return updatePayment(user, p);
            case "getlastpaymentreq.aspx": return paymentHistory(user);
            case "updateupi.aspx": return updateWallet(user, p.get("data"), true);
            case "updategateway.aspx": return updateWallet(user, p.get("data"), false);
            case "dispute.aspx": return dispute(user, p);
            case "getcomplaints.aspx":
                return rows("Recharge", reversed(mine("complaints", userName)),
                        "Id", "TransactionId", "Message", "Reply", "Date", "SolveDate", "ComplainType", "Status");
            case "getrewardcards.aspx": return rewardCards(user);
            case "updatescratchcard.aspx": return scratch(user, p.get("id"));
            case "sendpwd.aspx": return sendPassword(user, p.get("creditid"));
            case "getbeneficiaries.aspx":
                return rows("Recharge", mine("beneficiaries", userName), "ifsc", "id", "name", "account", "bank", "bankid", "mobile");
            case "getretailerlist.aspx": return downlineList(user, "Retailer");
            case "getdistributorlist.aspx": return downlineList(user, "Distributor");
            case "getlevelreport.aspx": return levelReport(user);
            case "gedmcategory.aspx": return rows("Recharge", list("categories"), "Id", "Image", "Name");
            case "gedmsubcat.aspx": return subcategoriesJson();
            case "gedmsubcatwithproduct.aspx": return featuredJson();
            case "getproductsc.aspx": return rows("Recharge", groupHeads(p.get("Id")), PRODUCT_FIELDS);
            case "getsubproduct.aspx": return rows("Recharge", byField("products", "GroupNo", p.get("Id")), PRODUCT_FIELDS);
            case "getsingleproduct.aspx": return singleProduct(p.get("Id"));
            case "addcheckout.aspx": return addToCart(user, p.get("Id"));
            case "checkstock.aspx": return checkStock(user, p);
            case "getcheckoutproduct.aspx": return cartProducts(user);
            case "getcheckouttotal.aspx": return cartTotal(user);
            case "addaddress.aspx": return saveAddress(user, p, false);
            case "updateaddress.aspx": return saveAddress(user, p, true);
            case "getaddress.aspx": return address(user);
            case "placeorder.aspx": return placeOrder(user, p.get("PurchaseData"), p.get("Mode"));
            default: return null;
        }
    }

    // ---------------------------------------------------------------- account and home

    private JsonObject auth(Map<String, String> p) {
        JsonObject user = find("users", "UserName", p.get("UserName"));
        return user != null && s(user, "Password").equals(p.get("Password")) ? user : null;
    }

    private String login(JsonObject user, Map<String, String> p) {
        String serial = p.get("SerialNo") == null ? "" : p.get("SerialNo");
        String askOtp = "no", otp = "";
        if ("true".equalsIgnoreCase(p.get("SerialNoUpdate")) || s(user, "SerialNo").isEmpty()) {
            user.addProperty("SerialNo", serial);
        } else if (!s(user, "SerialNo").equals(serial)) {
            askOtp = "yes";
            otp = String.valueOf(100000 + random.nextInt(900000));
        }
        StringBuilder out = new StringBuilder("<NewDataSet><data>");
        tag(out, "status", "Success");
        tag(out, "message", askOtp.equals("yes") ? "OTP sent to your registered mobile number" : "Login successful");
        tag(out, "askotp", askOtp);
        tag(out, "otp", otp);
        tag(out, "balance", s(user, "Balance"));
        tag(out, "balance2", s(user, "Balance2"));
        tag(out, "mobile", s(user, "Mobile"));
        tag(out, "usertype", s(user, "Usertype"));
        tag(out, "name", s(user, "Name"));
        tag(out, "email", s(user, "Email"));
        for (String key : new String[]{"memberstatus", "f", "s", "p", "r", "color", "news", "rpoint", "spoint", "earning",
                "totalearn", "AePSService", "RegisterCard", "dmtstatus", "dmtplan", "DMT", "KycStatus"}) {
            tag(out, key, s(user, key));
        }
        out.append("</data>");
        for (JsonElement image : store.getAsJsonArray("slider")) {
            out.append("<slider>");
            tag(out, "sliderimage", image.getAsString());
            out.append("</slider>");
        }
        return out.append("</NewDataSet>").toString();
    }

    private String upgradeService(JsonObject user, String service) {
        boolean aeps = "AePS".equalsIgnoreCase(service);
        if (!aeps && !"DMT".equalsIgnoreCase(service)) {
            return data("Failure", "Unknown service");
        }
        String flag = aeps ? "AePSService" : "dmtstatus", on = aeps ? "yes" : "True";
        if (on.equalsIgnoreCase(s(user, flag))) {
            return data("Failure", service + " service is already active");
        }
        int price = aeps ? AEPS_PRICE : n(user, "dmtplan");
        if (n(user, "Balance") < price) {
            return data("Failure", "Insufficient balance: ₹" + price + " is needed to activate " + service);
        }
        user.addProperty("Balance", n(user, "Balance") - price);
        user.addProperty(flag, on);
        // HomeFragment reads the activated service's flag from <AePSService> for both services ("yes" = active)
        return data("Success", service + " service activated, ₹" + price + " debited",
                "AePSService", "yes", "dmtstatus", s(user, "dmtstatus"), "balance", s(user, "Balance"), "balance2", s(user, "Balance2"));
    }

    private String upgradeMlm(JsonObject user) {
        if ("yes".equalsIgnoreCase(s(user, "memberstatus"))) {
            return data("Failure", "Prime membership is already active");
        }
        if (n(user, "Balance") < PRIME_PRICE) {
            return data("Failure", "Insufficient balance: ₹" + PRIME_PRICE + " is needed for Prime membership");
        }
        user.addProperty("Balance", n(user, "Balance") - PRIME_PRICE);
        user.addProperty("memberstatus", "yes");
        return data("Success", "Prime membership activated, ₹" + PRIME_PRICE + " debited",
                "memberstatus", "yes", "balance", s(user, "Balance"));
    }

    // ---------------------------------------------------------------- wallet top-up

    private String updatePayment(JsonObject user, Map<String, String> p) {
        int amount = parseInt(p.get("amount"));
        if (amount <= 0) {
            return data("Failure", "Enter a valid amount");
        }
        String mode = p.get("mode") == null ? "" : p.get("mode");
        boolean online = mode.matches("(?i)UPI|Gateway|Qikpay");
        if (!online && !mode.matches("(?i)Cash|IMPS|NEFT|Online|RTGS")) {
            return data("Failure", "Invalid payment mode");
        }
        String bankId = p.get("bankid") == null ? "0" : p.get("bankid");
        JsonObject bank = find("banks", "Id", bankId);
        if (!online && bank == null) {
            return data("Failure", "Select a valid bank");
        }
        JsonObject request = new JsonObject();
        request.addProperty("Id", String.valueOf(nextId("payments", 1001)));
        request.addProperty("UserName", s(user, "UserName"));
        request.addProperty("Amount", amount);
        request.addProperty("Balancetype", p.get("balancetype") == null || p.get("balancetype").isEmpty() ? "Main" : p.get("balancetype"));
        request.addProperty("PaymentMode", mode);
        request.addProperty("BankId", bank == null ? "0" : bankId);
        request.addProperty("RefNo", p.get("refno") == null ? "" : p.get("refno"));
        request.addProperty("Remarks", p.get("message") == null ? "" : p.get("message"));
        request.addProperty("Approved", "Pending");
        request.addProperty("Date", now());
        insert("payments", request);
        return data("Success", "Payment request of ₹" + amount + " submitted", "Id", s(request, "Id"));
    }

    private String paymentHistory(JsonObject user) {
        StringBuilder out = new StringBuilder("<NewDataSet>");
        for (JsonObject request : reversed(mine("payments", s(user, "UserName")))) {
            JsonObject complaint = null;
            for (JsonObject c : mine("complaints", s(user, "UserName"))) {
                if (s(c, "TransactionId").equals(s(request, "Id"))) {
                    complaint = c;
                }
            }
            JsonObject bank = find("banks", "Id", s(request, "BankId"));
            out.append("<Recharge>");
            tag(out, "Id", s(request, "Id"));
            tag(out, "Balancetype", s(request, "Balancetype"));
            tag(out, "Amount", s(request, "Amount"));
            tag(out, "Remarks", s(request, "Remarks"));
            tag(out, "Approved", s(request, "Approved"));
            tag(out, "Bank", bank == null ? "" : s(bank, "Bank"));
            tag(out, "PaymentMode", s(request, "PaymentMode"));
            tag(out, "Date", s(request, "Date"));
            tag(out, "ComplainStatus", complaint == null ? "" : s(complaint, "Status"));
            tag(out, "ComplainMsg", complaint == null ? "" : s(complaint, "Message"));
            tag(out, "ComplainReply", complaint == null ? "" : s(complaint, "Reply"));
            tag(out, "ticketid", complaint == null ? "" : s(complaint, "Id"));
            out.append("</Recharge>");
        }
        return out.append("</NewDataSet>").toString();
    }

    /** updateupi.aspx ("txnId###UPI response###app") and updategateway.aspx ("txnId###ref###A|R###app"). */
    private String updateWallet(JsonObject user, String encrypted, boolean upi) {
        String[] parts;
        try {
            parts = decrypt(encrypted).split("###", -1);
        } catch (Exception e) {
            return data("Failure", "Invalid payment data");
        }
        JsonObject request = find("payments", "Id", parts[0]);
        if (request == null || !s(request, "UserName").equals(s(user, "UserName"))
                || !s(request, "PaymentMode").matches(upi ? "(?i)UPI" : "(?i)Gateway|UPI")) {
            return data("Failure", "Transaction not found");
        }
        if (!"Pending".equals(s(request, "Approved"))) {
            return data("Failure", "Transaction already processed", "balance", s(user, "Balance"), "balance2", s(user, "Balance2"));
        }
        boolean paid;
        if (upi) {
            Map<String, String> response = parseForm(parts.length > 1 ? parts[1] : "");
            paid = response.keySet().stream().anyMatch(k -> k.equalsIgnoreCase("Status") && "SUCCESS".equalsIgnoreCase(response.get(k)));
            String ref = response.keySet().stream().filter(k -> k.equalsIgnoreCase("txnRef")).map(response::get).findFirst().orElse("");
            request.addProperty("RefNo", ref);
        } else {
            paid = parts.length > 2 && "A".equals(parts[2]);
            request.addProperty("RefNo", parts.length > 1 ? parts[1] : "");
        }
        request.addProperty("Remarks", parts[parts.length - 1]);
        approve(request, user, paid);
        return data(paid ? "Success" : "Failure",
                paid ? "₹" + s(request, "Amount") + " added to your " + s(request, "Balancetype") + " wallet"
                        : "Payment not received, request rejected",
                "balance", s(user, "Balance"), "balance2", s(user, "Balance2"));
    }

    private void approve(JsonObject request, JsonObject user, boolean paid) {
        request.addProperty("Approved", paid ? "Approved" : "Rejected");
        if (paid) {
            String wallet = "Main".equalsIgnoreCase(s(request, "Balancetype")) ? "Balance" : "Balance2";
            user.addProperty(wallet, n(user, wallet) + n(request, "Amount"));
        }
    }

    /** AES/CBC/PKCS5 with PBKDF2WithHmacSHA1 over the Firestore document's key values, as the app encrypts. */
    private static String decrypt(String base64) throws Exception {
        JsonObject keys;
        try (Reader in = Files.newBufferedReader(Paths.get(System.getProperty("firestore.file", "stubs/data/firestore.json")))) {
            keys = JsonParser.parseReader(in).getAsJsonObject().getAsJsonObject("upiauth2").getAsJsonObject("upivalues2");
        }
        PBEKeySpec spec = new PBEKeySpec(keys.get("passwordvalue2").getAsString().toCharArray(),
                keys.get("saltvalue2").getAsString().getBytes(StandardCharsets.UTF_8), 65536, 128);
        byte[] key = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1").generateSecret(spec).getEncoded();
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"),
                new IvParameterSpec(keys.get("ivvalue2").getAsString().getBytes(StandardCharsets.UTF_8)));
        return new String(cipher.doFinal(Base64.getMimeDecoder().decode(base64)), StandardCharsets.UTF_8);
    }

    private String dispute(JsonObject user, Map<String, String> p) {
        String message = p.get("message") == null ? "" : p.get("message").trim();
        String type = p.get("Type") == null ? "" : p.get("Type");
        String txnId = p.get("rechargeId") == null ? "" : p.get("rechargeId");
        if (message.isEmpty() || txnId.isEmpty()) {
            return data("Failure", "Enter your remarks");
        }
        if (type.equalsIgnoreCase("AddMoney")) {
            JsonObject request = find("payments", "Id", txnId);
            if (request == null || !s(request, "UserName").equals(s(user, "UserName"))) {
                return data("Failure", "Transaction not found");
            }
        }
        for (JsonObject c : mine("complaints", s(user, "UserName"))) {
            if (s(c, "TransactionId").equals(txnId) && "Pending".equals(s(c, "Status"))) {
                return data("Failure", "A complaint on this transaction is already pending (ticket " + s(c, "Id") + ")");
            }
        }
        JsonObject complaint = new JsonObject();
        complaint.addProperty("Id", String.valueOf(nextId("complaints", 5001)));
        complaint.addProperty("UserName", s(user, "UserName"));
        complaint.addProperty("TransactionId", txnId);
        complaint.addProperty("ComplainType", type);
        complaint.addProperty("Message", message);
        complaint.addProperty("Utr", p.get("Utr") == null ? "" : p.get("Utr"));
        complaint.addProperty("HasImage", p.get("Image") == null || p.get("Image").isEmpty() ? "no" : "yes");
        complaint.addProperty("Reply", "");
        complaint.addProperty("Date", now());
        complaint.addProperty("SolveDate", "");
        complaint.addProperty("Status", "Pending");
        insert("complaints", complaint);
        return data("Success", "Complaint registered, ticket id " + s(complaint, "Id"));
    }

    // ---------------------------------------------------------------- rewards and downline

    private String rewardCards(JsonObject user) {
        StringBuilder out = new StringBuilder("<NewDataSet>");
        tag(out, "TotalReward", String.valueOf(totalReward(user)));
        for (JsonObject card : mine("rewardcards", s(user, "UserName"))) {
            out.append("<Recharge>");
            for (String key : new String[]{"Id", "Amount", "Type", "Category"}) {
                tag(out, key, s(card, key));
            }
            tag(out, "Expiry", String.valueOf(secondsLeft(card)));
            tag(out, "Scratched", s(card, "Scratched"));
            out.append("</Recharge>");
        }
        return out.append("</NewDataSet>").toString();
    }

    private String scratch(JsonObject user, String id) {
        JsonObject card = find("rewardcards", "Id", id);
        if (card == null || !s(card, "UserName").equals(s(user, "UserName"))) {
            return data("Failure", "Card not found");
        }
        if ("true".equals(s(card, "Scratched"))) {
            return data("Failure", "This card is already scratched");
        }
        if (secondsLeft(card) < 0) {
            return data("Failure", "This card has expired");
        }
        card.addProperty("Scratched", "true");
        String wallet = "Cashback".equalsIgnoreCase(s(card, "Type")) ? "Balance" : "rpoint";
        user.addProperty(wallet, n(user, wallet) + n(card, "Amount"));
        return data("Success", n(card, "Amount") > 0 ? "You won " + s(card, "Amount") : "Better luck next time",
                "TotalReward", String.valueOf(totalReward(user)), "balance", s(user, "Balance"), "rpoint", s(user, "rpoint"));
    }

    private int totalReward(JsonObject user) {
        int total = 0;
        for (JsonObject card : mine("rewardcards", s(user, "UserName"))) {
            total += "true".equals(s(card, "Scratched")) ? n(card, "Amount") : 0;
        }
        return total;
    }

    private static long secondsLeft(JsonObject card) {
        return Math.floorDiv(card.get("ExpiresAt").getAsLong() - System.currentTimeMillis(), 1000L);
    }

    /** The users below this one, level by level (index 0 = direct downline). */
    private List<List<JsonObject>> downline(JsonObject user) {
        List<List<JsonObject>> levels = new ArrayList<>();
        List<JsonObject> level = byField("users", "Parent", s(user, "Id"));
        while (!level.isEmpty()) {
            levels.add(level);
            List<JsonObject> next = new ArrayList<>();
            for (JsonObject u : level) {
                next.addAll(byField("users", "Parent", s(u, "Id")));
            }
            level = next;
        }
        return levels;
    }

    private String downlineList(JsonObject user, String userType) {
        List<JsonObject> found = new ArrayList<>();
        for (List<JsonObject> level : downline(user)) {
            for (JsonObject u : level) {
                if (s(u, "Usertype").equals(userType)) {
                    found.add(u);
                }
            }
        }
        return rows("Recharge", found, "UserName", "Name", "Mobile", "Balance", "CreditAmount", "Id");
    }

    private String levelReport(JsonObject user) {
        StringBuilder out = new StringBuilder("<NewDataSet>");
        List<List<JsonObject>> levels = downline(user);
        for (int i = 0; i < levels.size(); i++) {
            int active = 0;
            for (JsonObject u : levels.get(i)) {
                active += "yes".equalsIgnoreCase(s(u, "memberstatus")) ? 1 : 0;
            }
            out.append("<Recharge>");
            tag(out, "Level", String.valueOf(i + 1));
            tag(out, "TotalUser", String.valueOf(levels.get(i).size()));
            tag(out, "Active", String.valueOf(active));
            tag(out, "Inactive", String.valueOf(levels.get(i).size() - active));
            out.append("</Recharge>");
        }
        return out.append("</NewDataSet>").toString();
    }

    private String sendPassword(JsonObject user, String creditId) {
        for (List<JsonObject> level : downline(user)) {
            for (JsonObject u : level) {
                if (s(u, "Id").equals(creditId)) {
                    String mobile = s(u, "Mobile");
                    return data("Success", "Password of " + s(u, "UserName") + " sent to mobile XXXXXX"
                            + mobile.substring(Math.max(0, mobile.length() - 4)) + (s(u, "Email").isEmpty() ? "" : " and e-mail"));
                }
            }
        }
        return data("Failure", "User not found in your downline");
    }

    // ---------------------------------------------------------------- digital mall

    static final String[] PRODUCT_FIELDS = {"Id", "Name", "Image", "MRP", "DiscountType", "Discount", "MRPGrams", "MaxMrp",
            "Description", "GroupNo", "Stock"};

    /** The first product of each variant group of a sub-category. */
    private List<JsonObject> groupHeads(String subcategoryId) {
        Map<String, JsonObject> heads = new LinkedHashMap<>();
        for (JsonObject product : byField("products", "SubcategoryId", subcategoryId)) {
            heads.putIfAbsent(s(product, "GroupNo"), product);
        }
        return new ArrayList<>(heads.values());
    }

    private String subcategoriesJson() {
        JsonArray categories = new JsonArray();
        for (JsonObject category : list("categories")) {
            JsonArray subs = new JsonArray();
            for (JsonObject sub : byField("subcategories", "CategoryId", s(category, "Id"))) {
                subs.add(copy(sub, "Id", "Name", "Image"));
            }
            JsonObject row = copy(category, "Id", "Name");
            row.add("Subcategory", subs);
            categories.add(row);
        }
        JsonObject out = new JsonObject();
        out.add("Data", categories);
        return out.toString();
    }

    private String featuredJson() {
        JsonArray groups = new JsonArray();
        for (JsonObject sub : list("subcategories")) {
            JsonArray products = new JsonArray();
            for (JsonObject product : groupHeads(s(sub, "Id"))) {
                products.add(copy(product, "Id", "Name", "Image", "Discount", "DiscountType", "MaxMrp", "MRP", "GroupNo"));
            }
            if (products.size() > 0) {
                JsonObject row = copy(sub, "Id", "Name");
                row.add("Product", products);
                groups.add(row);
            }
        }
        JsonObject out = new JsonObject();
        out.add("Data", groups);
        return out.toString();
    }

    private String singleProduct(String id) {
        JsonObject product = find("products", "Id", id);
        if (product == null) {
            return data("Failure", "Product not found");
        }
        List<String> kv = new ArrayList<>();
        for (String key : PRODUCT_FIELDS) {
            kv.add(key);
            kv.add(s(product, key));
        }
        return data("Success", "", kv.toArray(new String[0]));
    }

    private JsonArray cart(JsonObject user) {
        JsonObject carts = obj(store, "carts");
        if (!carts.has(s(user, "UserName"))) {
            carts.add(s(user, "UserName"), new JsonArray());
        }
        return carts.getAsJsonArray(s(user, "UserName"));
    }

    private JsonObject cartLine(JsonObject user, String productId) {
        for (JsonElement line : cart(user)) {
            if (s(line.getAsJsonObject(), "ProductId").equals(productId)) {
                return line.getAsJsonObject();
            }
        }
        return null;
    }

    private String addToCart(JsonObject user, String id) {
        JsonObject product = find("products", "Id", id);
        if (product == null) {
            return data("Failure", "Product not found");
        }
        JsonObject line = cartLine(user, id);
        int qty = line == null ? 1 : n(line, "Qty") + 1;
        if (qty > n(product, "Stock")) {
            return data("Failure", n(product, "Stock") == 0 ? "Out of stock" : "Only " + s(product, "Stock") + " in stock");
        }
        if (line == null) {
            line = new JsonObject();
            line.addProperty("ProductId", id);
            cart(user).add(line);
        }
        line.addProperty("Qty", qty);
        return data("Success", "Product added to cart");
    }

    private String checkStock(JsonObject user, Map<String, String> p) {
        JsonObject product = find("products", "Id", p.get("ProductId"));
        JsonObject line = cartLine(user, p.get("ProductId"));
        int qty = parseInt(p.get("Qty"));
        if (product == null || line == null) {
            return data("Failure", "Product is not in your cart");
        }
        if (qty < 0 || ("Plus".equalsIgnoreCase(p.get("Type")) && qty > n(product, "Stock"))) {
            return data("Failure", "Only " + s(product, "Stock") + " in stock");
        }
        if (qty == 0) {
            cart(user).remove(line);
        } else {
            line.addProperty("Qty", qty);
        }
        return data("Success", "Quantity updated", "id", s(product, "Id"), "name", s(product, "Name"),
                "DeliveryCharge", s(product, "DeliveryCharge"), "TotalQty", String.valueOf(qty), "MRP", s(product, "MRP"));
    }

    private String cartProducts(JsonObject user) {
        StringBuilder out = new StringBuilder("<NewDataSet>");
        for (JsonElement element : cart(user)) {
            JsonObject line = element.getAsJsonObject();
            JsonObject product = find("products", "Id", s(line, "ProductId"));
            out.append("<Product>");
            tag(out, "ProductId", s(product, "Id"));
            for (String key : new String[]{"Name", "Image", "MRP", "MRPGrams", "DeliveryCharge"}) {
                tag(out, key, s(product, key));
            }
            tag(out, "Qty", s(line, "Qty"));
            tag(out, "Amount", String.valueOf(n(product, "MRP") * n(line, "Qty")));
            out.append("</Product>");
        }
        return out.append("</NewDataSet>").toString();
    }

    private String cartTotal(JsonObject user) {
        int count = 0, subTotal = 0, delivery = 0;
        for (JsonElement element : cart(user)) {
            JsonObject line = element.getAsJsonObject();
            JsonObject product = find("products", "Id", s(line, "ProductId"));
            count += n(line, "Qty");
            subTotal += n(product, "MRP") * n(line, "Qty");
            delivery += n(product, "DeliveryCharge");
        }
        StringBuilder out = new StringBuilder("<NewDataSet><Product>");
        tag(out, "AmountTotal", String.valueOf(subTotal + delivery));
        tag(out, "Count", String.valueOf(count));
        tag(out, "SubTotal", String.valueOf(subTotal));
        tag(out, "DeliveryTotal", String.valueOf(delivery));
        return out.append("</Product></NewDataSet>").toString();
    }

    static final String[] ADDRESS_FIELDS = {"Pincode", "HouseNo", "Area", "City", "State", "LandMark", "CName", "Mobile", "Mobile2"};

    private String saveAddress(JsonObject user, Map<String, String> p, boolean update) {
        JsonObject addresses = obj(store, "addresses");
        JsonObject address = addresses.has(s(user, "UserName")) ? addresses.getAsJsonObject(s(user, "UserName")) : null;
        if (update && (address == null || !s(address, "Id").equals(p.get("AddressId")))) {
            return data("Failure", "Address not found");
        }
        String[] values = {p.get("Pincode"), p.get("Houseno"), p.get("Area"), p.get("City"), p.get("State"), p.get("Landmark"),
                p.get("CName"), p.get("CMobile"), p.get("CAltPhoneNo")};
        if (values[0] == null || !values[0].matches("\\d{6}") || values[7] == null || !values[7].matches("\\d{10}")) {
            return data("Failure", "Enter a valid pincode and mobile number");
        }
        for (int i = 1; i < 7; i++) {
            if (i != 5 && (values[i] == null || values[i].trim().isEmpty())) {
                return data("Failure", "Fill in all the address fields");
            }
        }
        if (!update) {
            address = new JsonObject();
            address.addProperty("Id", String.valueOf(nextAddressId++));
            addresses.add(s(user, "UserName"), address);
        }
        for (int i = 0; i < ADDRESS_FIELDS.length; i++) {
            address.addProperty(ADDRESS_FIELDS[i], values[i] == null ? "null" : values[i]);
        }
        return data("Success", update ? "Address updated successfully" : "Address added successfully");
    }

    private String address(JsonObject user) {
        JsonObject address = obj(store, "addresses").getAsJsonObject(s(user, "UserName"));
        List<String> kv = new ArrayList<>();
        kv.add("Id");
        kv.add(address == null ? "" : s(address, "Id"));
        for (String key : ADDRESS_FIELDS) {
            kv.add(key);
            kv.add(address == null ? "" : s(address, key));
        }
        return data(address == null ? "Failure" : "Success", address == null ? "No delivery address saved" : "",
                kv.toArray(new String[0]));
    }

    /** PurchaseData: "ProductId@@@Qty@@@MRP@@@Total" entries joined by "$$$"; prices are taken from the catalogue. */
    private String placeOrder(JsonObject user, String purchaseData, String mode) {
        if (!"Wallet".equalsIgnoreCase(mode) && !"COD".equalsIgnoreCase(mode)) {
            return data("Failure", "Select a payment option");
        }
        if (purchaseData == null || purchaseData.isEmpty()) {
            return data("Failure", "Your cart is empty");
        }
        if (!obj(store, "addresses").has(s(user, "UserName"))) {
            return data("Failure", "Add a delivery address first");
        }
        Map<String, Integer> quantities = new LinkedHashMap<>();
        for (String entry : purchaseData.split("\\$\\$\\$")) {
            String[] f = entry.split("@@@");
            if (f.length < 2 || find("products", "Id", f[0]) == null || parseInt(f[1]) <= 0) {
                return data("Failure", "Invalid purchase data");
            }
            quantities.merge(f[0], parseInt(f[1]), Integer::sum);
        }
        int total = 0;
        for (Map.Entry<String, Integer> e : quantities.entrySet()) {
            JsonObject product = find("products", "Id", e.getKey());
            if (e.getValue() > n(product, "Stock")) {
                return data("Failure", s(product, "Name") + " " + s(product, "MRPGrams") + ": only " + s(product, "Stock") + " in stock");
            }
            total += n(product, "MRP") * e.getValue() + n(product, "DeliveryCharge");
        }
        boolean wallet = "Wallet".equalsIgnoreCase(mode);
        if (wallet && n(user, "Balance") < total) {
            return data("Failure", "Insufficient wallet balance: the order needs ₹" + total, "balance", s(user, "Balance"));
        }
        if (wallet) {
            user.addProperty("Balance", n(user, "Balance") - total);
        }
        for (Map.Entry<String, Integer> e : quantities.entrySet()) {
            JsonObject product = find("products", "Id", e.getKey());
            product.addProperty("Stock", n(product, "Stock") - e.getValue());
        }
        JsonObject order = new JsonObject();
        order.addProperty("Id", String.valueOf(nextId("orders", 9001)));
        order.addProperty("UserName", s(user, "UserName"));
        order.addProperty("Mode", wallet ? "Wallet" : "COD");
        order.addProperty("Total", total);
        order.addProperty("PurchaseData", purchaseData);
        order.addProperty("Date", now());
        insert("orders", order);
        obj(store, "carts").add(s(user, "UserName"), new JsonArray());
        return data("Success", "Order " + s(order, "Id") + " placed, total ₹" + total, "balance", s(user, "Balance"));
    }

    // ---------------------------------------------------------------- QikPay gateway

    private void qikpay(HttpExchange exchange, String path, Map<String, String> p) throws Exception {
        if (path.endsWith("/crm/jsp/merchantpay") && "POST".equalsIgnoreCase(exchange.getRequestMethod())) {
            Map<String, String> signed = new TreeMap<>(p);
            String hash = signed.remove("HASH");
            String salt = merchantSalt(p.get("PAY_ID"));
            if (hash == null || salt == null || p.get("ORDER_ID") == null || !hash.equals(sign(signed, salt))) {
                send(exchange, 400, "text/html; charset=utf-8", page("Payment refused", "The request signature is not valid."));
                return;
            }
            JsonObject order = new JsonObject();
            order.addProperty("ORDER_ID", p.get("ORDER_ID"));
            order.addProperty("PAY_ID", p.get("PAY_ID"));
            order.addProperty("AMOUNT", p.get("AMOUNT"));
            order.addProperty("Paid", false);
            qikpayOrders.put(p.get("ORDER_ID"), order);
            send(exchange, 200, "text/html; charset=utf-8", page("QikPay",
                    "Order " + p.get("ORDER_ID") + " of ₹" + parseInt(p.get("AMOUNT")) / 100 + " is awaiting payment."));
        } else if (path.endsWith("/crm/services/paymentServices/getStatus")) {
            JsonObject order = qikpayOrders.get(p.get("ORDER_ID"));
            JsonObject out = new JsonObject();
            boolean known = order != null && s(order, "PAY_ID").equals(p.get("PAY_ID"));
            boolean paid = known && order.get("Paid").getAsBoolean();
            out.addProperty("status", paid ? "Captured" : known ? "Pending" : "Not Found");
            out.addProperty("responseCode", paid ? "000" : "010");
            out.addProperty("ORDER_ID", p.get("ORDER_ID"));
            send(exchange, 200, "application/json; charset=utf-8", out.toString().getBytes(StandardCharsets.UTF_8));
        } else {
            send(exchange, 404, "text/plain", "No such gateway page".getBytes(StandardCharsets.UTF_8));
        }
    }

    /** The salt of the merchant with that PAY_ID (seed "merchants"), null for an unknown merchant. */
    private String merchantSalt(String payId) {
        JsonObject merchants = store.getAsJsonObject("merchants");
        return payId == null || !merchants.has(payId) ? null : merchants.get(payId).getAsString();
    }

    /** As crypto/RequestHasher signs: "k=v" sorted by key, joined by "~", salt appended, SHA-256 in upper-case hex. */
    private static String sign(Map<String, String> sorted, String salt) throws Exception {
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> e : sorted.entrySet()) {
            text.append(text.length() == 0 ? "" : "~").append(e.getKey()).append('=').append(e.getValue());
        }
        byte[] digest = MessageDigest.getInstance("SHA-256").digest((text + salt).getBytes());
        StringBuilder hex = new StringBuilder();
        for (byte b : digest) {
            hex.append(String.format("%02X", b));
        }
        return hex.toString();
    }

    private static byte[] page(String title, String text) {
        return ("<html><head><title>" + esc(title) + "</title></head><body><h3>" + esc(title) + "</h3><p>" + esc(text)
                + "</p></body></html>").getBytes(StandardCharsets.UTF_8);
    }

    // ---------------------------------------------------------------- files served for the seeded URLs

    /** A small solid PNG whose colour follows the file name, for the seeded image URLs. */
    private static byte[] png(String path) throws IOException {
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB((path.hashCode() & 0xff) / 255f, 0.55f, 0.85f);
        for (int y = 0; y < 64; y++) {
            for (int x = 0; x < 64; x++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    // ---------------------------------------------------------------- store and XML helpers

    /** A snapshot of a store list (seed lists and those the endpoints fill); insert() adds to the store itself. */
    private List<JsonObject> list(String name) {
        List<JsonObject> items = new ArrayList<>();
        if (store.has(name)) {
            for (JsonElement e : store.getAsJsonArray(name)) {
                items.add(e.getAsJsonObject());
            }
        }
        return items;
    }

    private void insert(String name, JsonObject item) {
        if (!store.has(name)) {
            store.add(name, new JsonArray());
        }
        store.getAsJsonArray(name).add(item);
    }

    private List<JsonObject> byField(String name, String key, String value) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject o : list(name)) {
            if (s(o, key).equals(value)) {
                found.add(o);
            }
        }
        return found;
    }

    private JsonObject find(String name, String key, String value) {
        List<JsonObject> found = byField(name, key, value);
        return found.isEmpty() ? null : found.get(0);
    }

    private List<JsonObject> mine(String name, String userName) {
        return byField(name, "UserName", userName);
    }

    private int nextId(String name, int first) {
        int next = first;
        for (JsonObject o : list(name)) {
            next = Math.max(next, parseInt(s(o, "Id")) + 1);
        }
        return next;
    }

    private static JsonObject obj(JsonObject parent, String key) {
        if (!parent.has(key)) {
            parent.add(key, new JsonObject());
        }
        return parent.getAsJsonObject(key);
    }

    private static JsonObject copy(JsonObject from, String... keys) {
        JsonObject to = new JsonObject();
        for (String key : keys) {
            to.addProperty(key, s(from, key));
        }
        return to;
    }

    private static List<JsonObject> reversed(List<JsonObject> items) {
        List<JsonObject> out = new ArrayList<>(items);
        java.util.Collections.reverse(out);
        return out;
    }

    private static String s(JsonObject o, String key) {
        return o == null || !o.has(key) || o.get(key).isJsonNull() ? "" : o.get(key).getAsString();
    }

    private static int n(JsonObject o, String key) {
        return parseInt(s(o, key));
    }

    private static int parseInt(String text) {
        try {
            return Integer.parseInt(text.trim());
        } catch (Exception e) {
            return -1;
        }
    }

    private static String now() {
        return new SimpleDateFormat("dd-MM-yyyy HH:mm").format(new Date());
    }

    private static String rows(String tag, List<JsonObject> items, String... keys) {
        StringBuilder out = new StringBuilder("<NewDataSet>");
        for (JsonObject item : items) {
            out.append('<').append(tag).append('>');
            for (String key : keys) {
                tag(out, key, s(item, key));
            }
            out.append("</").append(tag).append('>');
        }
        return out.append("</NewDataSet>").toString();
    }

    /** <data> with status, message and the given name/value pairs. */
    private static String data(String status, String message, String... kv) {
        StringBuilder out = new StringBuilder("<NewDataSet><data>");
        tag(out, "status", status);
        tag(out, "message", message);
        for (int i = 0; i + 1 < kv.length; i += 2) {
            tag(out, kv[i], kv[i + 1]);
        }
        return out.append("</data></NewDataSet>").toString();
    }

    private static void tag(StringBuilder out, String name, String value) {
        out.append('<').append(name).append('>').append(esc(value)).append("</").append(name).append('>');
    }

    private static String esc(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static String decode(String text) {
        try {
            return text == null ? null : URLDecoder.decode(text, "UTF-8");
        } catch (Exception e) {
            return text;
        }
    }

    private static Map<String, String> parseForm(String text) {
        Map<String, String> params = new HashMap<>();
        if (text == null) {
            return params;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (!pair.isEmpty()) {
                params.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
            }
        }
        return params;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int read; (read = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, read);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
