#!/usr/bin/env python3
"""Stand-in for the app's API server (AppConst.request_url), which can't be reached here.

Runs on this machine: python3 stubs/api_server.py [PORT]; port 0 or none picks a free one, and the
port is printed as the first line. Settings come from the environment: RISK_IPS (caller addresses
taken as risky, comma-separated), SHOW_AD and CHECK_FLAG (1 or 0) and WHITELIST_STATE, answered to
every install."""
import json
import os
import sys
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer

RISK_IPS = set(filter(None, os.environ.get("RISK_IPS", "").split(",")))
devices = {}


class Handler(BaseHTTPRequestHandler):
    def answer(self, body):
        data = json.dumps(body).encode()
        self.send_response(200)
        self.send_header("Content-Type", "application/json")
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        self.wfile.write(data)

    def do_GET(self):
        ip = self.client_address[0]
        if self.path.endswith("/ipRisk"):
            self.answer({"isRisk": ip in RISK_IPS})
        elif self.path.endswith("/outNetIp"):
            local = ip.startswith("127.") or ip == "::1"
            self.answer({"ip": ip, "location": "loopback" if local else "unknown"})
        else:
            self.send_error(404)

    def do_POST(self):
        if not self.path.endswith("/install"):
            return self.send_error(404)
        device = json.loads(self.rfile.read(int(self.headers["Content-Length"])))
        key = device.get("androidId") or device.get("oaid")
        if not key:
            return self.send_error(400, "no device id")
        number = devices.setdefault(key, len(devices) + 1)
        self.answer({
            "djid": "DJ%06d" % number,
            "riseId": str(80000000 + number),
            "isShowAd": os.environ.get("SHOW_AD", "1") == "1",
            "isCheckFlag": os.environ.get("CHECK_FLAG", "0") == "1",
            "whiteListState": os.environ.get("WHITELIST_STATE", "1"),
        })

    def log_message(self, *args):
        pass


server = ThreadingHTTPServer(("127.0.0.1", int(sys.argv[1]) if len(sys.argv) > 1 else 0), Handler)
print(server.server_port, flush=True)
server.serve_forever()
