#!/usr/bin/env python3
"""Replacement for the jersey web API (http://jersey-api.example/api/v1.0/) and its image host
(http://jerseys.example/), which can't be had here.

Every reply is computed from data.json beside this file; the images are the PNG files under
images/. What the app sends (installs, share counts, suggestions) is kept in a JSON state file.
A hosts file (hosts, beside this file) points both names at 127.0.0.1.

    python3 server.py [--port 80] [--state api-state.json]
"""
import argparse
import json
import math
import os
import re
import threading
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlsplit

HERE = os.path.dirname(os.path.abspath(__file__))
API = "/api/v1.0/"


class Api:
    def __init__(self, data, state_path):
        self.data = data
        self.state_path = state_path
        self.lock = threading.Lock()
        self.state = {"installs": 0, "share_counts": {}, "suggestions": []}
        self.save()

    def save(self):
        with open(self.state_path, "w") as f:
            json.dump(self.state, f)

    def url(self, path):
        return self.data["image_host"] + path

    def category(self, cat_id):
        return next((c for c in self.data["categories"] if str(c["id"]) == cat_id), None)

    def team(self, team_id):
        return next((t for t in self.data["teams"] if str(t["id"]) == team_id), None)

    def country(self, country_id):
        return next(c for c in self.data["countries"] if c["id"] == country_id)

    def team_entry(self, t):
        return {"id": t["id"], "name": t["name"],
                "flag": self.url(self.country(t["country"])["flag"]) if t["type"] != "club" else "",
                "logo": self.url(t["logos"][0]), "type": t["type"],
                "double_jersey": self.url(t["jerseys"][0]["image"])}

    def paged(self, teams, page, path, per_page):
        last_page = max(1, math.ceil(len(teams) / per_page))
        rows = teams[(page - 1) * per_page:page * per_page]

        def page_url(n):
            return "%s?page=%d" % (path, n) if 1 <= n <= last_page else None

        first = (page - 1) * per_page + 1
        return {"current_page": page, "data": [self.team_entry(t) for t in rows],
                "first_page_url": page_url(1), "from": first if rows else None,
                "last_page": last_page, "last_page_url": page_url(last_page),
                "next_page_url": page_url(page + 1), "path": path, "per_page": per_page,
                "prev_page_url": page_url(page - 1), "to": first + len(rows) - 1 if rows else None,
                "total": len(teams)}

    def logo_id(self, team, n):
        """The n-th logo of a team; the n-th jersey wears it."""
        return team["id"] * 10 + n + 1

    def category_head(self, c):
        return {k: c[k] for k in ("id", "name", "slug", "banner")}

    def get(self, route, query, base):
        """Returns (status, reply) for a GET on route (the path after /api/v1.0/)."""
        teams = self.data["teams"]
        page = int(query.get("page", ["1"])[0])
        if route == "get-system-configs":
            s = dict(self.data["settings"])
            flags = {k: s.pop(k) for k in ("listing_page", "view_all_page", "jersey_make_page", "explore_page")}
            s["screen_based_ad_show_hide_conditions"] = flags
            return 200, {"error": False, "configurations": s}
        if route == "fresh-install":
            with self.lock:
                self.state["installs"] += 1
                self.save()
                return 200, {"error": False, "installs": self.state["installs"]}
        if route == "get-teams-grouped-by-category":
            categories = []
            for c in self.data["categories"]:
                entry = self.category_head(c)
                members = [t for t in teams if t["category"] == c["id"]]
                entry["teams"] = [self.team_entry(t) for t in members[:self.data["teams_on_home"]]]
                categories.append(entry)
            return 200, {"error": False, "categories": categories, "team_names": [t["name"] for t in teams]}
        m = re.fullmatch(r"get-teams-by-category/(\w+)", route)
        if m:
            c = self.category(m.group(1))
            if c is None:
                return 200, {"error": True, "message": "No such category"}
            members = [t for t in teams if t["category"] == c["id"]]
            head = dict(self.category_head(c), has_missing_team=c["has_missing_team"])
            return 200, {"error": False, "category": head, "teams": self.paged(members, page, base + route, self.data["per_page"])}
        if route == "search-team":
            key = query.get("key", [""])[0].strip().lower()
            found = [t for t in teams if key and key in t["name"].lower()]
            if not found:
                return 200, {"error": True, "message": "No team found"}
            # Search mode shows one page, so every team found comes on it.
            return 200, {"error": False, "teams": self.paged(found, 1, base + route, len(found))}
        m = re.fullmatch(r"get-teams-by-id/(\w+)", route)
        if m:
            t = self.team(m.group(1))
            if t is None:
                return 404, {"error": True, "message": "No such team"}
            country = self.country(t["country"])
            return 200, {
                "error": False,
                "categories": [self.category_head(self.category(str(t["category"])))],
                "country": {"id": country["id"], "name": country["name"], "flag": self.url(country["flag"])},
                "team": {"id": t["id"], "name": t["name"], "slug": t["slug"], "logo": self.url(t["logos"][0])},
                "jerseys": [{"id": j["id"], "name": j["name"], "slug": j["slug"], "font": j["font"],
                             "font_color_code": j["font_color_code"], "front_jersey": self.url(j["image"]),
                             "back_jersey": self.url(j["back"]), "logo_id": self.logo_id(t, n)}
                            for n, j in enumerate(t["jerseys"])],
                "logos": [{"id": self.logo_id(t, n), "image": self.url(image)} for n, image in enumerate(t["logos"])],
                "other": {"backgrounds": [{"image": self.url(b)} for b in self.data["backgrounds"]],
                          "colors": [{"code": c} for c in t["colors"]]}}
        m = re.fullmatch(r"jersey-share-count/(\w+)", route)
        if m:
            if not any(str(j["id"]) == m.group(1) for t in teams for j in t["jerseys"]):
                return 404, {"error": True, "message": "No such jersey"}
            with self.lock:
                counts = self.state["share_counts"]
                counts[m.group(1)] = counts.get(m.group(1), 0) + 1
                self.save()
                return 200, {"error": False, "jersey_id": int(m.group(1)), "share_count": counts[m.group(1)]}
        if route == "get-single-pages":
            return 200, {"error": False, "page": self.data["pages"]}
        return 404, {"error": True, "message": "Not found"}

    def post(self, route, form):
        if route != "user-feedback-submit":
            return 404, {"error": True, "message": "Not found"}
        suggestion = form.get("suggestion", [""])[0]
        if not suggestion.strip():
            return 400, {"error": True, "message": "suggestion is required"}
        with self.lock:
            self.state["suggestions"].append({"suggestion": suggestion, "from": form.get("from", [""])[0]})
            self.save()
        return 200, {"error": False, "message": "Thank you for your suggestion"}


class Handler(BaseHTTPRequestHandler):
    api = None

    def reply(self, status, body, content_type="application/json"):
        if not isinstance(body, bytes):
            body = json.dumps(body).encode()
        self.send_response(status)
        self.send_header("Content-Type", content_type)
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def do_GET(self):
        parts = urlsplit(self.path)
        path = re.sub("/+", "/", parts.path)
        if path.startswith(API):
            base = "http://%s%s" % (self.headers.get("Host", "localhost"), API)
            self.reply(*self.api.get(path[len(API):], parse_qs(parts.query), base))
            return
        file = os.path.normpath(os.path.join(HERE, path.lstrip("/")))
        if path.startswith("/images/") and file.startswith(HERE) and os.path.isfile(file):
            with open(file, "rb") as f:
                self.reply(200, f.read(), "image/png")
        else:
            self.reply(404, {"error": True, "message": "Not found"})

    def do_POST(self):
        path = re.sub("/+", "/", urlsplit(self.path).path)
        body = self.rfile.read(int(self.headers.get("Content-Length", 0))).decode()
        route = path[len(API):] if path.startswith(API) else ""
        self.reply(*self.api.post(route, parse_qs(body)))

    def log_message(self, fmt, *args):
        pass


def main():
    parser = argparse.ArgumentParser()
    parser.add_argument("--port", type=int, default=80)
    parser.add_argument("--state", default="api-state.json")
    args = parser.parse_args()
    with open(os.path.join(HERE, "data.json")) as f:
        Handler.api = Api(json.load(f), args.state)
    server = ThreadingHTTPServer(("127.0.0.1", args.port), Handler)
    print("API replacement listening on 127.0.0.1:%d" % args.port, flush=True)
    server.serve_forever()


if __name__ == "__main__":
    main()
