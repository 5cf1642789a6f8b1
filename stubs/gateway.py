#!/usr/bin/env python3
"""Stand-in for the app's outside servers, on loopback only: the AI gateway with guest sessions and
the update manifest (https://chat-gateway.example:8443) and the analytics server
(https://stats-server.example:8443). One HTTPS server answers for both hosts.

It is not the real gateway and holds no language model: an answer is computed from the request
(the passage and study type of the launch context, the user's last message quoted back, the size
of the history), with usage figures counted from the text and a per-guest message limit.

  python3 stubs/gateway.py --workdir DIR [--port 8443] [--ai-limit 20] [--init]

--init only prepares DIR and exits: a self-signed certificate for both host names (cert.pem,
key.pem), a JVM trust store holding it (trust.p12, password "changeit") and a hosts file mapping
the names to 127.0.0.1. A JVM run with -Djdk.net.hosts.file=DIR/hosts
-Djavax.net.ssl.trustStore=DIR/trust.p12 -Djavax.net.ssl.trustStorePassword=changeit then reaches
this server under the names the app's code writes.
"""
import argparse, datetime, hashlib, http.server, json, os, secrets, ssl, subprocess, sys, threading, time, uuid

HOSTS = ["chat-gateway.example", "stats-server.example"]
HERE = os.path.dirname(os.path.abspath(__file__))
STUDY_TYPES = {
    "context": ("the context of", "контекст"),
    "original_text": ("the original text of", "исходный текст"),
    "similar_passages": ("passages similar to", "места, похожие на"),
}
REQUIRED_EVENT_FIELDS = ["eventId", "eventName", "eventTimeUtc", "sessionId", "identityType",
                         "appVersion", "platform", "locale", "properties"]


def prepare(workdir):
    os.makedirs(workdir, exist_ok=True)
    cert, key, trust = (os.path.join(workdir, n) for n in ("cert.pem", "key.pem", "trust.p12"))
    if not os.path.exists(cert):
        san = ",".join("DNS:" + h for h in HOSTS + ["localhost"])
        subprocess.run(["openssl", "req", "-x509", "-newkey", "rsa:2048", "-nodes", "-days", "30",
                        "-subj", "/CN=" + HOSTS[0], "-addext", "subjectAltName=" + san,
                        "-keyout", key, "-out", cert], check=True, capture_output=True)
        if os.path.exists(trust):
            os.remove(trust)
    if not os.path.exists(trust):
        subprocess.run(["keytool", "-importcert", "-noprompt", "-alias", "stand-in", "-file", cert,
                        "-keystore", trust, "-storetype", "PKCS12", "-storepass", "changeit"],
                       check=True, capture_output=True)
    with open(os.path.join(workdir, "hosts"), "w") as f:
        f.write("127.0.0.1 localhost " + " ".join(HOSTS) + "\n")
    return cert, key


def iso(ts):
    return datetime.datetime.fromtimestamp(ts, datetime.timezone.utc).strftime("%Y-%m-%dT%H:%M:%SZ")


class Gateway:
    def __init__(self, ai_limit):
        self.ai_limit = ai_limit
        self.lock = threading.Lock()
        self.access = {}   # access token -> (guestId, expiry)
        self.refresh = {}  # refresh token -> guestId
        self.used = {}     # guestId -> AI messages answered
        self.chats = {}    # guestId -> chat ids started
        self.events = []

    def session(self, guest):
        access, refresh = secrets.token_urlsafe(24), secrets.token_urlsafe(24)
        now = time.time()
        self.access[access] = (guest, now + 15 * 60)
        self.refresh[refresh] = guest
        return {"accessToken": access, "accessExpiresAtUtc": iso(now + 15 * 60), "refreshToken": refresh,
                "refreshExpiresAtUtc": iso(now + 30 * 86400), "guestId": guest}

    def guest_of(self, headers):
        auth = headers.get("Authorization", "")
        token = auth[len("Bearer "):] if auth.startswith("Bearer ") else None
        entry = self.access.get(token)
        if entry is None or entry[1] < time.time():
            return None
        return entry[0]

    def limit_state(self, guest):
        reset = (datetime.datetime.now(datetime.timezone.utc) + datetime.timedelta(days=1)).replace(
            hour=0, minute=0, second=0, microsecond=0)
        return {"aiMessagesRemaining": max(0, self.ai_limit - self.used.get(guest, 0)),
                "newChatsRemaining": max(0, self.ai_limit - len(self.chats.get(guest, set()))),
                "resetAtUtc": reset.strftime("%Y-%m-%dT%H:%M:%SZ")}

    def answer(self, body, kind, guest, started):
        context = body.get("launchContext") or {}
        english = context.get("preferredResponseLanguage") == "en"
        if kind == "start":
            question = body.get("userMessage")
            history = 0
        else:
            turns = body.get("history") or []
            history = len(turns)
            question = next((t.get("text") for t in reversed(turns) if t.get("role") == "user"), None)
        reference = context.get("reference")
        study = STUDY_TYPES.get(context.get("studyType"))
        lines = []
        if reference:
            about = study[0 if english else 1] if study else ("the passage" if english else "отрывок")
            lines.append(("We look at %s **%s**." if english else "Смотрим %s **%s**.") % (about, reference))
            if context.get("selectedText"):
                lines.append("> " + " ".join(context["selectedText"].split()))
        if question:
            lines.append(("You asked: “%s”" if english else "Вы спросили: «%s»") % question.strip())
        lines.append(("This conversation has %d earlier messages." if english else "Сообщений в беседе до этого: %d.") % history)
        message = "\n\n".join(lines)
        words_in = sum(len(str(v).split()) for v in context.values()) + len((question or "").split())
        words_out = len(message.split())
        return {"message": message, "promptVersion": "stand-in-1", "model": "stand-in",
                "usage": {"tokensIn": words_in, "tokensOut": words_out,
                          "costUsd": round((words_in + words_out) * 0.000002, 6),
                          "latencyMs": int((time.time() - started) * 1000)},
                "limitState": self.limit_state(guest), "requestId": str(uuid.uuid4())}

    def handle(self, method, path, headers, body):
        """Returns (status, json-able body)."""
        with self.lock:
            if method == "GET" and path == "/v1/mobile/update-manifest/android":
                with open(os.path.join(HERE, "update-manifest.json"), encoding="utf-8") as f:
                    return 200, json.load(f)
            if method == "GET" and path == "/v1/analytics/events":
                return 200, {"events": self.events}
            if method != "POST":
                return 404, {"code": "not_found", "message": path}
            if path == "/v1/auth/guest/session/start":
                anon = body.get("anonId")
                if not anon:
                    return 400, {"code": "bad_request", "message": "anonId is required"}
                return 200, self.session("g-" + hashlib.sha256(anon.encode()).hexdigest()[:12])
            if path == "/v1/auth/guest/session/refresh":
                guest = self.refresh.pop(body.get("refreshToken"), None)
                if guest is None:
                    return 401, {"code": "invalid_refresh_token", "message": "unknown refresh token"}
                return 200, self.session(guest)
            guest = self.guest_of(headers)
            if path in ("/v1/ai/start", "/v1/ai/continue", "/v1/analytics/events") and guest is None:
                return 401, {"code": "unauthorized", "message": "missing or unknown access token"}
            if path == "/v1/analytics/events":
                if body.get("schemaVersion") != "v1":
                    return 400, {"code": "bad_schema", "message": "schemaVersion must be v1"}
                events = body.get("events")
                if not isinstance(events, list) or not events:
                    return 400, {"code": "bad_request", "message": "events must be a non-empty list"}
                for e in events:
                    missing = [k for k in REQUIRED_EVENT_FIELDS if k not in e]
                    if missing or not isinstance(e.get("properties"), dict):
                        return 400, {"code": "bad_event", "message": "missing " + ",".join(missing or ["properties"])}
                self.events.extend(events)
                print("analytics:", ", ".join(e["eventName"] for e in events), flush=True)
                return 202, {"accepted": len(events)}
            if path in ("/v1/ai/start", "/v1/ai/continue"):
                started = time.time()
                if self.used.get(guest, 0) >= self.ai_limit:
                    return 429, {"code": "limit_hit", "message": "daily message limit reached",
                                 "limitState": self.limit_state(guest)}
                if not body.get("chatId") or not isinstance(body.get("identity"), dict):
                    return 400, {"code": "bad_request", "message": "chatId and identity are required"}
                self.used[guest] = self.used.get(guest, 0) + 1
                self.chats.setdefault(guest, set()).add(body["chatId"])
                return 200, self.answer(body, path.rsplit("/", 1)[1], guest, started)
            return 404, {"code": "not_found", "message": path}


def serve(gateway, port, cert, key):
    class Handler(http.server.BaseHTTPRequestHandler):
        def do(self, method):
            length = int(self.headers.get("Content-Length") or 0)
            try:
                body = json.loads(self.rfile.read(length) or b"{}") if method == "POST" else {}
            except ValueError:
                status, reply = 400, {"code": "bad_json", "message": "body is not JSON"}
            else:
                status, reply = gateway.handle(method, self.path.split("?")[0], self.headers, body)
            data = json.dumps(reply, ensure_ascii=False).encode("utf-8")
            self.send_response(status)
            self.send_header("Content-Type", "application/json; charset=utf-8")
            self.send_header("Content-Length", str(len(data)))
            self.end_headers()
            self.wfile.write(data)

        def do_GET(self):
            self.do("GET")

        def do_POST(self):
            self.do("POST")

        def log_message(self, fmt, *args):
            pass

    server = http.server.ThreadingHTTPServer(("127.0.0.1", port), Handler)
    context = ssl.SSLContext(ssl.PROTOCOL_TLS_SERVER)
    context.load_cert_chain(cert, key)
    server.socket = context.wrap_socket(server.socket, server_side=True)
    print("stand-in gateway ready on https://127.0.0.1:%d for %s" % (port, ", ".join(HOSTS)), flush=True)
    server.serve_forever()


def main():
    parser = argparse.ArgumentParser()
    parser.add_argument("--workdir", required=True)
    parser.add_argument("--port", type=int, default=8443)
    parser.add_argument("--ai-limit", type=int, default=20)
    parser.add_argument("--init", action="store_true")
    args = parser.parse_args()
    cert, key = prepare(args.workdir)
    if not args.init:
        serve(Gateway(args.ai_limit), args.port, cert, key)


if __name__ == "__main__":
    sys.exit(main())
