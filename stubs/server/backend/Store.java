// Stand-in for the app's backend, its state and paths (accounts, slots, chats, ratings, feedback, queued pushes), all in memory
package backend;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;

class Store {

	static class Acc {
		String id, phone, headImg = "";
		transient String pwd, clientId;
	}

	static class User extends Acc {
		String nickName, sex = "0", age = "", education = "0", income = "0", career = "0";
		transient boolean filled;
	}

	static class Coun extends Acc {
		String name = "", title = "", adminassess = "AAA", useralvl = "0.0", description = "", price = "0";
		transient String targetUser = "";
	}

	static class Slot {
		String id, cid, date, timestr, uid = "0";
		boolean pushed3, pushed10;
	}

	static class Chat {
		String id, uid, cid, level;
		Slot slot;
		boolean over, rated, assessed;
		String[] uassess, assess;
		List<String[]> talk = new ArrayList<String[]>();
	}

	static final String[] CLOUD = { "专业", "耐心", "有帮助", "善于倾听", "温暖", "思路清晰", "值得信赖", "平易近人" };

	private int seq;
	private long offset;
	private final Random random = new Random();
	private final Map<String, User> users = new LinkedHashMap<String, User>();
	private final Map<String, Coun> couns = new LinkedHashMap<String, Coun>();
	private final Map<String, Slot> slots = new LinkedHashMap<String, Slot>();
	private final Map<String, Chat> chats = new LinkedHashMap<String, Chat>();
	private final Set<String> collects = new LinkedHashSet<String>();
	private final List<Map<String, String>> feedback = new ArrayList<Map<String, String>>();
	private final List<Map<String, String>> interviews = new ArrayList<Map<String, String>>();
	private final Map<String, byte[]> files = new HashMap<String, byte[]>();
	private final Map<String, List<String>> pushes = new HashMap<String, List<String>>();

	private final Comparator<Slot> byStart = new Comparator<Slot>() {
		@Override
		public int compare(Slot a, Slot b) {
			return Long.compare(start(a), start(b));
		}
	};

	synchronized JsonObject api(String path, Map<String, String> f, String files) throws Exception {
		String[] seg = path.split("/");
		if (seg.length != 3 || !Arrays.asList("appuserController", "appCounselorController", "appFeedbackController").contains(seg[1])) {
			return null;
		}
		boolean c = seg[1].equals("appCounselorController");
		Map<String, ? extends Acc> accs = c ? couns : users;
		Acc a = accs.get(g(f, "id"));
		switch (seg[2]) {
		// registe.htm: phone, pwd -> user created / data = counsellor id
		case "registe.htm": {
			if (g(f, "phone").isEmpty() || g(f, "pwd").isEmpty()) {
				return fail("请输入手机号和密码");
			}
			if (byPhone(accs, g(f, "phone")) != null) {
				return fail("该手机号已注册");
			}
			a = c ? new Coun() : new User();
			a.id = next();
			a.phone = g(f, "phone");
			a.pwd = g(f, "pwd");
			if (c) {
				couns.put(a.id, (Coun) a);
				return ok(a.id);
			}
			((User) a).nickName = a.phone;
			users.put(a.id, (User) a);
			return ok("注册成功");
		}
		// checkMsgCode.htm: phone -> a fresh code (no SMS is sent)
		case "checkMsgCode.htm":
			return g(f, "phone").isEmpty() ? fail("请输入手机号") : ok(code());
		// forgetPwd.htm: phone -> a fresh code for a registered phone
		case "forgetPwd.htm":
			return byPhone(accs, g(f, "phone")) == null ? fail("该手机号未注册") : ok(code());
		// findPwd.htm: phone, pwd -> password replaced
		case "findPwd.htm":
			a = byPhone(accs, g(f, "phone"));
			if (a == null) {
				return fail("该手机号未注册");
			}
			if (g(f, "pwd").isEmpty()) {
				return fail("请输入新密码");
			}
			a.pwd = g(f, "pwd");
			return ok("密码修改成功,请重新登录");
		// logon.htm: phone, pwd, clientId -> the account bean
		case "logon.htm":
			a = byPhone(accs, g(f, "phone"));
			if (a == null) {
				return fail("该手机号未注册");
			}
			if (!a.pwd.equals(g(f, "pwd"))) {
				return fail("密码错误");
			}
			if (!g(f, "clientId").isEmpty() && !g(f, "clientId").equals("null")) {
				a.clientId = g(f, "clientId");
			}
			return ok(a);
		// changePwd.htm: id, oldPwd, newPwd
		case "changePwd.htm":
			if (a == null) {
				return fail("账号不存在");
			}
			if (!a.pwd.equals(g(f, "oldPwd"))) {
				return fail("原密码错误");
			}
			if (g(f, "newPwd").isEmpty()) {
				return fail("请输入新密码");
			}
			a.pwd = g(f, "newPwd");
			return ok("密码修改成功");
		// update.htm: id + profile fields and/or cheadImg (base64 JPEG) -> the account bean
		case "update.htm":
			if (a == null) {
				return fail("账号不存在");
			}
			if (f.containsKey("cheadImg")) {
				byte[] img = Base64.getMimeDecoder().decode(g(f, "cheadImg"));
				if (img.length == 0) {
					return fail("图片为空");
				}
				a.headImg = files + save("head", ".jpg", img);
			}
			if (c) {
				set(a, f, "name", "title", "targetUser", "description", "price");
			} else if (set(a, f, "nickName", "age", "sex", "education", "income", "career")) {
				((User) a).filled = true;
			}
			return ok(a);
		// queryCounselor.htm: targetUser, currentPage, pageSize -> totalCount, counselors
		case "queryCounselor.htm": {
			List<JsonObject> list = new ArrayList<JsonObject>();
			for (Coun co : couns.values()) {
				if (!co.name.isEmpty() && co.targetUser.equals(g(f, "targetUser"))) {
					list.add(card(co, false));
				}
			}
			return ok(obj("totalCount", String.valueOf(list.size()), "counselors", page(list, f)));
		}
		// findCounselorById.htm: uid, cid -> isCollect, counselor, cloud
		case "findCounselorById.htm": {
			Coun co = couns.get(g(f, "cid"));
			if (co == null) {
				return fail("咨询师不存在");
			}
			Set<String> tags = new LinkedHashSet<String>();
			for (Chat ch : chats.values()) {
				if (ch.rated && ch.cid.equals(co.id)) {
					for (String t : ch.uassess) {
						if (Arrays.asList(CLOUD).contains(t.trim())) {
							tags.add(t.trim());
						}
					}
				}
			}
			String collected = collects.contains(g(f, "uid") + ":" + co.id) ? "1" : "0";
			return ok(obj("isCollect", collected, "counselor", card(co, true), "cloud", contents(tags)));
		}
		// collect.htm: uid, cid -> status 0 now collected, 2 no longer
		case "collect.htm":
			if (!users.containsKey(g(f, "uid")) || !couns.containsKey(g(f, "cid"))) {
				return fail("请先登录");
			}
			if (collects.remove(g(f, "uid") + ":" + g(f, "cid"))) {
				return res("2", "已取消收藏");
			}
			collects.add(g(f, "uid") + ":" + g(f, "cid"));
			return ok("收藏成功");
		// queryCollect.htm: id -> the collected counsellors
		case "queryCollect.htm": {
			List<JsonObject> list = new ArrayList<JsonObject>();
			for (String k : collects) {
				if (k.startsWith(g(f, "id") + ":")) {
					list.add(card(couns.get(k.substring(k.indexOf(':') + 1)), false));
				}
			}
			return ok(list);
		}
		// reAppointment.htm: cid -> name, time = the four days from today with their open slots
		case "reAppointment.htm": {
			Coun co = couns.get(g(f, "cid"));
			if (co == null) {
				return fail("咨询师不存在");
			}
			List<JsonObject> days = new ArrayList<JsonObject>();
			LocalDate today = Instant.ofEpochMilli(now()).atZone(ZoneId.systemDefault()).toLocalDate();
			for (int i = 0; i < 4; i++) {
				String date = today.plusDays(i).toString();
				List<JsonObject> items = new ArrayList<JsonObject>();
				for (Slot s : sorted()) {
					if (s.cid.equals(co.id) && s.date.equals(date)) {
						items.add(obj("id", s.id, "cid", s.cid, "uid", s.uid, "timestr", s.timestr,
								"isAppointment", s.uid.equals("0") ? "0" : "1", "state", state(s)));
					}
				}
				days.add(obj("date", date, "timequa", items));
			}
			return ok(obj("name", co.name, "time", days));
		}
		// saveOrDelAppointment.htm: cid, date, timestr -> opens the slot, or closes it when free
		case "saveOrDelAppointment.htm": {
			if (!couns.containsKey(g(f, "cid"))) {
				return fail("咨询师不存在");
			}
			if (!g(f, "date").matches("\\d{4}-\\d{2}-\\d{2}") || !g(f, "timestr").matches("\\d{1,2}:\\d{2}-\\d{1,2}:\\d{2}")) {
				return fail("时间格式错误");
			}
			for (Slot s : slots.values()) {
				if (s.cid.equals(g(f, "cid")) && s.date.equals(g(f, "date")) && s.timestr.equals(g(f, "timestr"))) {
					if (!s.uid.equals("0")) {
						return fail("该时段已被预约,不能关闭");
					}
					slots.remove(s.id);
					return ok("时段已关闭");
				}
			}
			Slot s = new Slot();
			s.id = next();
			s.cid = g(f, "cid");
			s.date = g(f, "date");
			s.timestr = g(f, "timestr");
			slots.put(s.id, s);
			return ok("时段已开放");
		}
		// uappointment.htm: uid, caid -> books the slot, or cancels this user's booking
		case "uappointment.htm": {
			Slot s = slots.get(g(f, "caid"));
			if (!users.containsKey(g(f, "uid"))) {
				return fail("请先登录");
			}
			if (s == null) {
				return fail("该时段不存在");
			}
			if (s.uid.equals("0")) {
				if (now() >= end(s)) {
					return fail("该时段已过,请选择其他时段");
				}
				s.uid = g(f, "uid");
				s.pushed3 = s.pushed10 = false;
				return ok("预约成功");
			}
			if (!s.uid.equals(g(f, "uid"))) {
				return fail("该时段已被预约");
			}
			if (chatOf(s) != null) {
				return fail("咨询已开始,不能取消");
			}
			s.uid = "0";
			return ok("取消预约成功");
		}
		// queryAppointment.htm (user) / appointment.htm (counsellor): id -> booked slots whose chat isn't over
		case "queryAppointment.htm":
		case "appointment.htm": {
			List<JsonObject> list = new ArrayList<JsonObject>();
			for (Slot s : sorted()) {
				Chat ch = chatOf(s);
				if (!s.uid.equals("0") && (c ? s.cid : s.uid).equals(g(f, "id")) && now() < end(s) && (ch == null || !ch.over)) {
					User u = users.get(s.uid);
					Coun co = couns.get(s.cid);
					list.add(obj("date", s.date, "state", state(s), "timequa", obj("id", s.id, "cid", s.cid, "uid", s.uid,
							"timestr", s.timestr, "isAppointment", "1", "state", state(s), "name", co.name,
							"nickName", u.nickName, "headImg", c ? u.headImg : co.headImg)));
				}
			}
			return list.isEmpty() ? fail("暂无预约") : ok(list);
		}
		// chat.htm: uid, cid, caid, flag -> data.id = the booking's chat; push 12 to the other side
		case "chat.htm": {
			Slot s = slots.get(g(f, "caid"));
			if (s == null || !s.uid.equals(g(f, "uid")) || !s.cid.equals(g(f, "cid"))) {
				return fail("预约不存在");
			}
			Chat ch = chatOf(s);
			if (ch == null) {
				ch = new Chat();
				ch.id = next();
				ch.uid = s.uid;
				ch.cid = s.cid;
				ch.slot = s;
				chats.put(ch.id, ch);
			} else if (ch.over) {
				return fail("本次咨询已结束");
			}
			push(g(f, "flag").equals("0") ? couns.get(s.cid) : users.get(s.uid), obj("contentType", 12, "content", "对方已进入咨询界面", "data", time()));
			return ok(obj("id", ch.id));
		}
		// chatcontent.htm: targetid, flag (0 user -> counsellor, 1 counsellor -> user), cid = chat id, content or audio + time
		case "chatcontent.htm": {
			Chat ch = chats.get(g(f, "cid"));
			if (ch == null) {
				return fail("咨询不存在");
			}
			boolean toUser = g(f, "flag").equals("1");
			if (!g(f, "targetid").equals(toUser ? ch.uid : ch.cid)) {
				return fail("对方不在本次咨询中");
			}
			Acc target = toUser ? users.get(ch.uid) : couns.get(ch.cid);
			if (f.containsKey("audio")) {
				byte[] audio = Base64.getMimeDecoder().decode(g(f, "audio"));
				String url = files + save("audio", new String(audio, 0, Math.min(5, audio.length), StandardCharsets.ISO_8859_1).equals("#!AMR") ? ".amr" : ".3gp", audio);
				ch.talk.add(new String[] { g(f, "flag"), "1", url, g(f, "time") });
				push(target, obj("contentType", 1, "content", url, "time", g(f, "time")));
			} else {
				ch.talk.add(new String[] { g(f, "flag"), "0", g(f, "content"), time() });
				push(target, obj("contentType", 0, "content", g(f, "content"), "time", time()));
			}
			return ok("发送成功");
		}
		// updateAppointment.htm: chatId, flag -> the chat is over
		case "updateAppointment.htm": {
			Chat ch = chats.get(g(f, "chatId"));
			if (ch == null) {
				return fail("咨询不存在");
			}
			ch.over = true;
			return ok("本次咨询已结束");
		}
		// assessCounselor.htm: level, uid, cid, id = chat id, uassess1..5 -> rating stored, useralvl = mean
		case "assessCounselor.htm": {
			Chat ch = chats.get(g(f, "id"));
			if (ch == null || !ch.uid.equals(g(f, "uid")) || !ch.cid.equals(g(f, "cid"))) {
				return fail("咨询不存在");
			}
			if (!g(f, "level").matches("[0-5]")) {
				return fail("请选择评分");
			}
			ch.level = g(f, "level");
			ch.uassess = new String[] { g(f, "uassess1"), g(f, "uassess2"), g(f, "uassess3"), g(f, "uassess4"), g(f, "uassess5") };
			ch.rated = true;
			int sum = 0, n = 0;
			for (Chat other : chats.values()) {
				if (other.rated && other.cid.equals(ch.cid)) {
					sum += Integer.parseInt(other.level);
					n++;
				}
			}
			couns.get(ch.cid).useralvl = String.format(Locale.ROOT, "%.1f", (double) sum / n);
			return ok("评价成功");
		}
		// getCloud.htm: the tag phrases offered
		case "getCloud.htm":
			return ok(contents(Arrays.asList(CLOUD)));
		// interview.htm: uid, cid, content, name, phone -> face-to-face request stored
		case "interview.htm":
			if (!users.containsKey(g(f, "uid")) || !couns.containsKey(g(f, "cid"))) {
				return fail("咨询师不存在");
			}
			if (g(f, "phone").isEmpty()) {
				return fail("请输入手机号码");
			}
			interviews.add(new HashMap<String, String>(f));
			return ok("面谈预约已提交,咨询师会尽快与您联系");
		// assessUser.htm: id = chat id, jbqk, zhzhuang, celue -> assessment stored
		case "assessUser.htm": {
			Chat ch = chats.get(g(f, "id"));
			if (ch == null) {
				return fail("咨询不存在");
			}
			ch.assess = new String[] { g(f, "jbqk"), g(f, "zhzhuang"), g(f, "celue") };
			ch.assessed = true;
			return ok("评估已保存");
		}
		// queryUserById.htm: uid -> sex, career, age, education (null until the user filled them), nickName
		case "queryUserById.htm": {
			User u = users.get(g(f, "uid"));
			if (u == null) {
				return fail("用户不存在");
			}
			return ok(obj("sex", u.filled ? u.sex : null, "career", u.filled ? u.career : null, "age", u.filled ? u.age : null,
					"education", u.filled ? u.education : null, "nickName", u.nickName));
		}
		// queryHistory.htm (user: uastate) / history.htm (counsellor: state): id, currentPage, pageSize -> history by day
		case "queryHistory.htm":
		case "history.htm": {
			boolean done = g(f, c ? "state" : "uastate").equals("1");
			List<Chat> list = new ArrayList<Chat>();
			for (Chat ch : chats.values()) {
				if (ch.over && (c ? ch.cid : ch.uid).equals(g(f, "id")) && (c ? ch.assessed : ch.rated) == done) {
					list.add(ch);
				}
			}
			Collections.sort(list, new Comparator<Chat>() {
				@Override
				public int compare(Chat a, Chat b) {
					return Long.compare(start(b.slot), start(a.slot));
				}
			});
			Map<String, List<JsonObject>> days = new LinkedHashMap<String, List<JsonObject>>();
			for (Chat ch : page(list, f)) {
				User u = users.get(ch.uid);
				Coun co = couns.get(ch.cid);
				String when = ch.slot.date + " " + ch.slot.timestr;
				if (!days.containsKey(ch.slot.date)) {
					days.put(ch.slot.date, new ArrayList<JsonObject>());
				}
				days.get(ch.slot.date).add(c ? obj("id", u.id, "chatId", ch.id, "headImg", u.headImg, "nickName", u.nickName, "date", when)
						: obj("id", co.id, "chatId", ch.id, "headImg", co.headImg, "name", co.name, "date", when));
			}
			List<JsonObject> history = new ArrayList<JsonObject>();
			for (Map.Entry<String, List<JsonObject>> d : days.entrySet()) {
				List<JsonObject> none = new ArrayList<JsonObject>();
				history.add(obj("date", d.getKey(), "couselor", c ? none : d.getValue(), "user", c ? d.getValue() : none));
			}
			return ok(obj("history", history));
		}
		// find.htm: no fields -> all feedback; fid, flag, content, phone -> a new entry
		case "find.htm": {
			if (g(f, "fid").isEmpty()) {
				List<JsonObject> list = new ArrayList<JsonObject>();
				for (int i = feedback.size() - 1; i >= 0; i--) {
					Map<String, String> fb = feedback.get(i);
					Acc owner = fb.get("flag").equals("1") ? couns.get(fb.get("fid")) : users.get(fb.get("fid"));
					list.add(obj("id", fb.get("id"), "fid", fb.get("fid"), "flag", fb.get("flag"),
							"name", owner instanceof Coun ? ((Coun) owner).name : ((User) owner).nickName, "headImg", owner.headImg,
							"content", fb.get("content"), "createTime", fb.get("createTime"), "repeteTime", "", "recontent", ""));
				}
				return ok(list);
			}
			if ((g(f, "flag").equals("1") ? couns : users).get(g(f, "fid")) == null) {
				return fail("请先登录");
			}
			if (g(f, "content").trim().isEmpty()) {
				return fail("请输入反馈内容");
			}
			Map<String, String> fb = new HashMap<String, String>();
			set(fb, f, "fid", "flag", "content", "phone");
			fb.put("flag", g(f, "flag").equals("1") ? "1" : "0");
			fb.put("id", next());
			fb.put("createTime", time());
			feedback.add(fb);
			return ok("感谢您的反馈,我们会尽快处理");
		}
		default:
			return null;
		}
	}

	synchronized void clock(long nowMillis) {
		offset = nowMillis - System.currentTimeMillis();
		for (Slot s : sorted()) {
			Chat ch = chatOf(s);
			if (s.uid.equals("0") || (ch != null && ch.over) || nowMillis >= end(s)) {
				continue;
			}
			User u = users.get(s.uid);
			Coun co = couns.get(s.cid);
			if (!s.pushed3 && nowMillis >= start(s)) {
				s.pushed3 = true;
				JsonObject record = obj("cid", s.cid, "uid", s.uid, "caid", s.id, "date", s.date, "timestr", s.timestr,
						"name", co.name, "nickName", u.nickName);
				push(u, obj("contentType", 3, "content", "您的咨询时间到了", "data", record));
				push(co, obj("contentType", 3, "content", "您的咨询时间到了", "data", record));
			}
			if (!s.pushed10 && nowMillis >= end(s) - 120000L) {
				s.pushed10 = true;
				push(u, obj("contentType", 10, "content", "咨询时间即将结束,请抓紧时间", "data", time()));
				push(co, obj("contentType", 10, "content", "咨询时间即将结束,请抓紧时间", "data", time()));
			}
		}
	}

	synchronized List<String> takePushes(String clientId) {
		List<String> list = pushes.remove(clientId);
		return list == null ? new ArrayList<String>() : list;
	}

	synchronized byte[] file(String name) {
		return files.get(name);
	}

	static JsonObject res(String status, Object data) {
		JsonObject o = new JsonObject();
		o.addProperty("status", status);
		o.add("data", Backend.GSON.toJsonTree(data));
		if (data instanceof String) {
			o.addProperty("msg", (String) data);
		}
		return o;
	}

	private static JsonObject ok(Object data) {
		return res("0", data);
	}

	private static JsonObject fail(String msg) {
		return res("1", msg);
	}

	private static JsonObject obj(Object... kv) {
		JsonObject o = new JsonObject();
		for (int i = 0; i < kv.length; i += 2) {
			o.add((String) kv[i], Backend.GSON.toJsonTree(kv[i + 1]));
		}
		return o;
	}

	private static String g(Map<String, String> f, String k) {
		return f.containsKey(k) ? f.get(k) : "";
	}

	@SuppressWarnings("unchecked")
	private static boolean set(Object o, Map<String, String> f, String... keys) throws Exception {
		boolean any = false;
		for (String k : keys) {
			if (f.containsKey(k)) {
				any = true;
				if (o instanceof Map) {
					((Map<String, String>) o).put(k, f.get(k));
				} else {
					o.getClass().getDeclaredField(k).set(o, f.get(k));
				}
			}
		}
		return any;
	}

	private static <T> List<T> page(List<T> list, Map<String, String> f) {
		int p = g(f, "currentPage").matches("\\d+") ? Math.max(1, Integer.parseInt(g(f, "currentPage"))) : 1;
		int size = g(f, "pageSize").matches("\\d+") ? Math.max(1, Integer.parseInt(g(f, "pageSize"))) : 20;
		int from = Math.min(list.size(), (p - 1) * size);
		return new ArrayList<T>(list.subList(from, Math.min(list.size(), from + size)));
	}

	private static List<JsonObject> contents(Iterable<String> phrases) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (String p : phrases) {
			list.add(obj("content", p));
		}
		return list;
	}

	private static JsonObject card(Coun co, boolean full) {
		JsonObject o = obj("id", co.id, "name", co.name, "title", co.title, "adminassess", co.adminassess,
				"useralvl", co.useralvl, "headImg", co.headImg);
		if (full) {
			o.addProperty("description", co.description);
			o.addProperty("price", co.price);
		}
		return o;
	}

	private static Acc byPhone(Map<String, ? extends Acc> accs, String phone) {
		for (Acc a : accs.values()) {
			if (a.phone.equals(phone)) {
				return a;
			}
		}
		return null;
	}

	private String next() {
		return String.valueOf(++seq);
	}

	private String code() {
		StringBuilder b = new StringBuilder();
		for (int i = 4 + random.nextInt(3); i > 0; i--) {
			b.append(random.nextInt(10));
		}
		return b.toString();
	}

	private String save(String kind, String ext, byte[] bytes) {
		String name = kind + next() + ext;
		files.put(name, bytes);
		return name;
	}

	private void push(Acc to, JsonObject payload) {
		if (to == null || to.clientId == null) {
			return;
		}
		if (!pushes.containsKey(to.clientId)) {
			pushes.put(to.clientId, new ArrayList<String>());
		}
		pushes.get(to.clientId).add(Backend.GSON.toJson(payload));
	}

	private Chat chatOf(Slot s) {
		for (Chat ch : chats.values()) {
			if (ch.slot == s) {
				return ch;
			}
		}
		return null;
	}

	private List<Slot> sorted() {
		List<Slot> list = new ArrayList<Slot>(slots.values());
		Collections.sort(list, byStart);
		return list;
	}

	private long now() {
		return System.currentTimeMillis() + offset;
	}

	private String time() {
		return DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss").format(Instant.ofEpochMilli(now()).atZone(ZoneId.systemDefault()));
	}

	private static long at(String date, String hm) {
		String[] p = hm.split(":");
		return LocalDate.parse(date).atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli()
				+ (Integer.parseInt(p[0]) * 60L + Integer.parseInt(p[1])) * 60000L;
	}

	private static long start(Slot s) {
		return at(s.date, s.timestr.split("-")[0]);
	}

	private static long end(Slot s) {
		return at(s.date, s.timestr.split("-")[1]);
	}

	private String state(Slot s) {
		return now() >= start(s) && now() < end(s) ? "1" : "0";
	}
}
