"""Stand-in for the app's streaming API server (the real one can't be reached here).

Start: python3 stubs/api_server.py [port] [data-file]   (default port 8085, default data file
stubs/api_data.json beside this file); it binds 127.0.0.1 only. It answers POST <base>index.php/api/<Name>
for the names in ROUTES, GET <base>images/viewer/<viewer_id>.jpg for uploaded viewer images, and
GET <base>images/channel_logo/<name> with the file of that name in stubs/images/channel_logo/.
All answers come from the data file; changes are kept in memory while it runs and never written back.
"""
import base64
import binascii
import json
import os
import re
import secrets
import sys
import threading
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qsl, urlsplit

LOCK = threading.Lock()
DATA = {}
IMAGES = {}  # viewer_id -> JPEG bytes
LOGOS = os.path.join(os.path.dirname(os.path.abspath(__file__)), "images", "channel_logo")
CHANNEL_KEYS = ("id", "name", "logo", "channelType", "category", "categoryId", "categoryName", "description",
                "hd", "live", "views", "likes", "unlikes", "type", "section", "mediaType", "streamUrl", "ads")
USER_KEYS = ("viewer_id", "fname", "email", "phone_no", "image", "dob", "gender", "email_verified",
             "referal_no", "logs_status")


def find(items, key, value):
    return next((x for x in items if value and x.get(key) == value), None)


def viewer(f):
    return find(DATA["viewers"], "viewer_id", f.get("viewer_id", ""))


def channel_json(ch, v):
    out = {k: ch.get(k, "") for k in CHANNEL_KEYS}
    for key, flag in (("likes", "liked"), ("unlikes", "unliked"), ("favorites", "favorite")):
        out[flag] = "1" if v and ch["id"] in v[key] else "0"
    return out


def channels_json(chs, v):
    return [channel_json(c, v) for c in chs]


def points(v):
    total = int(v["point"]) + int(v["refferal_points"]) + int(v["topup_points"])
    return {"point_id": v["point_id"], "point": v["point"], "refferal_points": v["refferal_points"],
            "total_points": str(total), "topup_points": v["topup_points"]}


def add(d, key, n):
    d[key] = str(int(d[key]) + n)


def login(f, h):
    viewers = DATA["viewers"]
    if "name" in f:
        if find(viewers, "phone_no", f.get("mobile", "")):
            return {"status": "false", "message": "Mobile number already registered"}
        vid = str(max([int(x["viewer_id"]) for x in viewers] + [0]) + 1)
        viewers.append({"viewer_id": vid, "fname": f["name"], "email": f.get("email", ""),
                        "phone_no": f.get("mobile", ""), "password": f.get("password", ""), "image": "", "dob": "",
                        "gender": "", "city": "", "email_verified": "0", "referal_no": "", "logs_status": "",
                        "token": "", "point_id": vid, "point": "0", "refferal_points": "0", "topup_points": "0",
                        "favorites": [], "likes": [], "unlikes": [], "friends": []})
        return {"status": "registered", "viewer_id": vid}
    v = find(viewers, "phone_no", f.get("phone", ""))
    if not v or v["password"] != f.get("password"):
        return {"status": "false", "message": "Invalid phone or password"}
    v["token"], v["logs_status"] = secrets.token_hex(16), "Online"
    info = {k: v[k] for k in USER_KEYS[:8]}
    info["all"] = {"session_string": v["token"], "password": v["password"], "city": v["city"]}
    return {"status": "true", "info": info}


def validate_token(f, h):
    v = viewer(f)
    ok = v and f.get("api_token") and v.get("token") == f["api_token"]
    out = {"ip": h.client_address[0], "status": "valid token" if ok else "invalid token"}
    if DATA.get("appversion"):
        out.update({"update": "update available", "appversion": DATA["appversion"]})
    return out


def set_views(f, h):
    ch, v = find(DATA["channels"], "id", f.get("channel_id", "")), viewer(f)
    if not ch:
        return {"message": "Unknown channel"}
    add(ch, "views", 1)
    flags = channel_json(ch, v)
    return {"user_data": [{"favorite": flags["favorite"], "like_status": flags["liked"], "unliked": flags["unliked"]}]}


def topup(f, h):
    v, point = viewer(f), f.get("point", "")
    if not (point.isdigit() and int(point) > 0):
        return {"message": "Points must be a positive whole number"}
    if not v:
        return {"message": "Unknown viewer"}
    if f.get("mobile_operator") not in DATA["operators"]:
        return {"message": "Unknown mobile operator"}
    if f.get("package_type") not in DATA["package_types"]:
        return {"message": "Unknown package type"}
    add(v, "topup_points", int(point))
    return {"user_info": points(v)}


def get_point(f, h):
    v = viewer(f)
    if not v:
        return {"user_data": {"logs_status": "signout"}, "user_info": []}
    return {"user_data": {k: v[k] for k in USER_KEYS}, "user_info": [points(v)]}


def channel_list(f, h):
    v, section = viewer(f), f.get("section", "")
    chs = [c for c in DATA["channels"] if c["categoryId"] == f.get("category_id")]
    sections = list(dict.fromkeys(c["section"] for c in chs))
    if section.lower() == "favorites":
        chs = [c for c in chs if v and c["id"] in v["favorites"]]
    elif section:
        chs = [c for c in chs if c["section"] == section]
    return {"sections": sections, "channels": channels_json(chs, v)}


def channel_detail(f, h):
    ch, v = find(DATA["channels"], "id", f.get("channel_id", "")), viewer(f)
    if not ch:
        return {"message": "Unknown channel"}
    rules = ch.get("ad_rules", {})
    out = {"channel": channel_json(ch, v),
           "channels": channels_json([c for c in DATA["channels"] if c["categoryId"] == ch["categoryId"]], v),
           "ad_config": DATA["ad_config"]}
    for name in ("category", "language", "channel", "skip"):
        out[name + "_ads"] = [{"ad_id": a} for a in rules.get(name, [])]
    return out


def rate(f, mine, other):
    """likechannel (mine="likes") and unlikechannel (mine="unlikes"): status "1" sets, anything else drops."""
    ch, v = find(DATA["channels"], "id", f.get("channel_id", "")), viewer(f)
    if not ch or not v:
        return {"message": "Unknown channel" if not ch else "Unknown viewer"}
    cid = ch["id"]
    if f.get("status") == "1":
        if cid in v[other]:
            v[other].remove(cid)
            add(ch, other, -1)
        if cid not in v[mine]:
            v[mine].append(cid)
            add(ch, mine, 1)
    elif cid in v[mine]:
        v[mine].remove(cid)
        add(ch, mine, -1)
    return {"status": "success", "likes": ch["likes"], "unlikes": ch["unlikes"]}


def favourite(f, h):
    ch, v = find(DATA["channels"], "id", f.get("channel_id", "")), viewer(f)
    if not ch or not v:
        return {"message": "Unknown channel" if not ch else "Unknown viewer"}
    if ch["id"] in v["favorites"]:
        v["favorites"].remove(ch["id"])
    if f.get("action") == "add":
        v["favorites"].append(ch["id"])
    return {"status": "success", "favorite": "1" if ch["id"] in v["favorites"] else "0"}


def stream_points(f, h):
    v, secs = viewer(f), f.get("stream_duration", "")
    if not v:
        return {"message": "Unknown viewer"}
    if not secs.isdigit():
        return {"message": "stream_duration must be a whole number of seconds"}
    add(v, "point", int(secs) // 60)
    if "logs_status" in f:
        v["logs_status"] = f["logs_status"]
    return {"status": "success", "point": v["point"]}


def ad_log(f, h):
    ad = find(DATA["ads"], "id", f.get("ad_id", ""))
    if not ad:
        return {"message": "Unknown ad"}
    add(ad, "views", 1)
    add(ad, "viewCount", 1)
    return {"status": "success"}


def update_profile(f, h):
    v = find(DATA["viewers"], "phone_no", f.get("phone", ""))
    if not v:
        return {"message": "Unknown phone"}
    if f.get("image"):
        try:  # a "+" sent unencoded arrives as a space; line breaks of wrapped base64 are dropped
            jpeg = base64.b64decode("".join(f["image"].replace(" ", "+").split()), validate=True)
        except (binascii.Error, ValueError):
            jpeg = b""
        if not jpeg:
            return {"message": "The image is not valid base64"}
        IMAGES[v["viewer_id"]] = jpeg
        base = urlsplit(h.path).path.split("index.php")[0]
        v["image"] = "http://%s%simages/viewer/%s.jpg" % (h.headers.get("Host", ""), base, v["viewer_id"])
    for key in ("logs_status", "fname", "email", "dob", "gender", "city"):
        if key in f:
            v[key] = f[key]
    return {"status": "success"}


def get_password(f, h):
    if find(DATA["viewers"], "phone_no", f.get("phone", "")):
        return {"message": "Your password has been sent to " + f["phone"]}
    return {"message": "This phone number is not registered"}


def friends(f, h):
    out = []
    for fr in (viewer(f) or {}).get("friends", []):
        other = find(DATA["viewers"], "phone_no", fr["phone"])
        item = {"name": other["fname"] if other else fr["name"], "details": fr["phone"],
                "status": other["logs_status"] if other else ""}
        if other and other["image"]:
            item["imageUrl"] = other["image"]
        out.append(item)
    return {"friends": out}


ROUTES = {
    "Login": login, "getValidateToken": validate_token, "settotalviewschannels": set_views, "topup_request": topup,
    "getPoint": get_point, "allCategory_List": lambda f, h: {"categories": DATA["categories"], "ads": DATA["ads"]},
    "home": lambda f, h: {"categories": DATA["categories"], "channels": channels_json(DATA["channels"], viewer(f))},
    "getChannelList": channel_list, "getChannelDetail": channel_detail,
    "likechannel": lambda f, h: rate(f, "likes", "unlikes"), "unlikechannel": lambda f, h: rate(f, "unlikes", "likes"),
    "favouriteChannel": favourite, "saveStreamPoints": stream_points, "viewer_ad_log": ad_log,
    "getFavouriteChannel": lambda f, h: {"channels": channels_json(
        [c for c in DATA["channels"] if c["id"] in (viewer(f) or {}).get("favorites", [])], viewer(f))},
    "updateProfile": update_profile, "getPassword": get_password, "GetFriendsNumber": friends,
    "companyinfo": lambda f, h: {"company": DATA["company"]} if f.get("company_id") == DATA["company"]["company_id"]
    else {"message": "Unknown company"},
}


class Handler(BaseHTTPRequestHandler):
    def send(self, code, body, ctype="application/json; charset=utf-8"):
        self.send_response(code)
        self.send_header("Content-Type", ctype)
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def do_POST(self):
        url = urlsplit(self.path)
        length = int(self.headers.get("Content-Length") or 0)
        body = self.rfile.read(length).decode("utf-8", "replace")
        route = ROUTES.get(url.path.rsplit("/api/", 1)[-1].strip("/")) if "/api/" in url.path else None
        if not route:
            return self.send(404, json.dumps({"message": "Unknown endpoint"}).encode())
        fields = dict(parse_qsl(url.query, keep_blank_values=True))
        fields.update(parse_qsl(body, keep_blank_values=True))
        with LOCK:
            answer = route(fields, self)
        self.send(200, json.dumps(answer).encode())

    def do_GET(self):
        path = urlsplit(self.path).path
        m = re.search(r"images/viewer/([^/]+)\.jpg$", path)
        with LOCK:
            image = IMAGES.get(m.group(1)) if m else None
        if image is not None:
            return self.send(200, image, "image/jpeg")
        m = re.search(r"images/channel_logo/([^/]+)$", path)
        logo = os.path.join(LOGOS, m.group(1)) if m else ""
        if not os.path.isfile(logo):
            return self.send(404, b"Not found", "text/plain")
        with open(logo, "rb") as fh:
            self.send(200, fh.read(), "image/png")


def main():
    port = int(sys.argv[1]) if len(sys.argv) > 1 else 8085
    here = os.path.dirname(os.path.abspath(__file__))
    path = sys.argv[2] if len(sys.argv) > 2 else os.path.join(here, "api_data.json")
    with open(path, encoding="utf-8") as fh:
        DATA.update(json.load(fh))
    server = ThreadingHTTPServer(("127.0.0.1", port), Handler)
    print("API stub serving %s on 127.0.0.1:%d" % (path, port), flush=True)
    try:
        server.serve_forever()
    except KeyboardInterrupt:
        pass


if __name__ == "__main__":
    main()
