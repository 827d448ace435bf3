#!/usr/bin/env python3
"""Stand-in for the public movie-database web API and its image host, which can't be reached here.

Serves, on 127.0.0.1 only, the paths that ApiMoviesManager builds, computed from the made-up movies
in movies.json: the genre list; now playing, upcoming, popular and top rated by page; title search
and discover by genre by page; a movie's similar movies, credits and videos; and a plain PNG for
each image path that the data names. Unknown movies and images answer 404.
Usage: python3 movie_api_stub.py [port]
"""
import json
import os
import re
import struct
import sys
import zlib
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlparse

PAGE_SIZE = 4
DATA = json.load(open(os.path.join(os.path.dirname(os.path.abspath(__file__)), "movies.json")))
MOVIES = {movie["id"]: movie for movie in DATA["movies"]}


def slug(text):
    return re.sub(r"[^a-z0-9]+", "_", text.lower()).strip("_")


def summary(movie):
    fields = ("id", "title", "overview", "release_date", "vote_average", "popularity", "genre_ids")
    result = {field: movie[field] for field in fields}
    result["poster_path"] = "/poster_%d.png" % movie["id"]
    result["backdrop_path"] = "/backdrop_%d.png" % movie["id"]
    return result


IMAGES = {"/poster_%d.png" % i for i in MOVIES} | {"/backdrop_%d.png" % i for i in MOVIES} | {
    "/profile_%s.png" % slug(person["name"]) for movie in DATA["movies"] for person in movie["cast"]}

LISTS = {  # list name: the order of its movies
    "now_playing": lambda m: m["release_date"],
    "upcoming": lambda m: m["release_date"],
    "popular": lambda m: -m["popularity"],
    "top_rated": lambda m: -m["vote_average"],
}


def page_of(movies, query):
    page = int(query.get("page", ["1"])[0])
    total_pages = (len(movies) + PAGE_SIZE - 1) // PAGE_SIZE
    results = [summary(m) for m in movies[(page - 1) * PAGE_SIZE:page * PAGE_SIZE]] if page >= 1 else []
    return {"page": page, "results": results, "total_pages": total_pages, "total_results": len(movies)}


def png(width, height, seed):
    color = bytes(((seed * 67) % 200 + 30, (seed * 131) % 200 + 30, (seed * 29) % 200 + 30))
    rows = (b"\x00" + color * width) * height

    def chunk(kind, data):
        return struct.pack(">I", len(data)) + kind + data + struct.pack(">I", zlib.crc32(kind + data))
    header = struct.pack(">IIBBBBB", width, height, 8, 2, 0, 0, 0)
    return b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", header) + chunk(b"IDAT", zlib.compress(rows)) + chunk(b"IEND", b"")


def answer(path, query):
    """Returns the JSON body for an API path, or None for an unknown one."""
    match = re.fullmatch(r"/3/movie/(\d+)/(similar|credits|videos)", path)
    if match:
        movie = MOVIES.get(int(match.group(1)))
        if movie is None:
            return None
        if match.group(2) == "credits":
            cast = [dict(person, profile_path="/profile_%s.png" % slug(person["name"])) for person in movie["cast"]]
            return {"id": movie["id"], "cast": cast}
        if match.group(2) == "videos":
            videos = [dict(video, site="YouTube", type="Trailer") for video in movie["videos"]]
            return {"id": movie["id"], "results": videos}
        similar = [m for m in DATA["movies"] if m is not movie and set(m["genre_ids"]) & set(movie["genre_ids"])]
        return page_of(similar, query)
    match = re.fullmatch(r"/3/movie/(now_playing|upcoming|popular|top_rated)", path)
    if match:
        name = match.group(1)
        return page_of(sorted((m for m in DATA["movies"] if name in m["lists"]), key=LISTS[name]), query)
    if path == "/3/genre/movie/list":
        return {"genres": DATA["genres"]}
    if path == "/3/search/movie":
        text = query.get("query", [""])[0].lower()
        return page_of([m for m in DATA["movies"] if text and text in m["title"].lower()], query)
    if path == "/3/discover/movie":
        genres = {int(g) for g in query.get("with_genres", [""])[0].split(",") if g.isdigit()}
        found = [m for m in DATA["movies"] if genres <= set(m["genre_ids"])]
        return page_of(sorted(found, key=lambda m: -m["popularity"]), query)
    return None


class Handler(BaseHTTPRequestHandler):

    def do_GET(self):
        url = urlparse(self.path)
        image = re.fullmatch(r"/t/p/\w+(/.+)", url.path)
        if image and image.group(1) in IMAGES:
            self.send(200, "image/png", png(60, 90, zlib.crc32(image.group(1).encode())))
            return
        body = None if image else answer(url.path, parse_qs(url.query))
        if body is None:
            self.send(404, "application/json", b'{"status_message": "The resource you requested could not be found."}')
        else:
            self.send(200, "application/json;charset=utf-8", json.dumps(body).encode())

    def send(self, status, kind, body):
        self.send_response(status)
        self.send_header("Content-Type", kind)
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def log_message(self, format, *args):
        pass


if __name__ == "__main__":
    ThreadingHTTPServer(("127.0.0.1", int(sys.argv[1]) if len(sys.argv) > 1 else 18473), Handler).serve_forever()
