#!/usr/bin/env python3
"""Stand-in for the app's backend server, which can't be had here (ApiClient's endpoints only).

Usage: python3 stubs/api_server.py [PORT]   (0 or none: a free port). Serves on 127.0.0.1, prints
"port N" once listening; point the app at it with -Dnorderex.api=http://127.0.0.1:N/api/.
Every endpoint takes a JSON POST and answers JSON; an error is a 4xx status with {"error": text}.
State lives in memory, seeded from api_data.json beside this file.
"""
import json, os, sys
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer

with open(os.path.join(os.path.dirname(os.path.abspath(__file__)), 'api_data.json')) as f:
    DATA = json.load(f)
ACCOUNTS, PARTNERS, SNAPSHOTS = DATA['accounts'], DATA['partner_accounts'], DATA['snapshots']
DETAILS = ('name', 'nickname', 'email', 'whatsapp')


class ApiError(Exception):
    def __init__(self, status, text):
        super().__init__(text)
        self.status = status


def nickname_taken(nickname, account):
    return any(a['nickname'].lower() == nickname.lower() for n, a in ACCOUNTS.items() if n != account)


def known(account):
    if account not in ACCOUNTS:
        raise ApiError(404, 'not_found')
    return ACCOUNTS[account]


def verify(body):
    account_type = PARTNERS.get(body['account'])
    return {'verified': True, 'accountType': account_type} if account_type else {'verified': False}


def login(body):
    user = known(body['account'])
    return dict(user, needs_completion=any(not user[k] for k in DETAILS))


def register(body):
    account = body['account']
    if account in ACCOUNTS:
        raise ApiError(409, 'account already registered')
    if nickname_taken(body['nickname'], account):
        raise ApiError(409, 'nickname already taken')
    status = 'active' if account in PARTNERS else 'pending'
    ACCOUNTS[account] = {'status': status, **{k: body[k] for k in DETAILS}}
    return {'status': status}


def complete_profile(body):
    user = known(body['account'])
    if not user['nickname'] and nickname_taken(body['nickname'], body['account']):
        raise ApiError(409, 'nickname already taken')
    for k in DETAILS:
        if not user[k]:
            user[k] = body.get(k, '')
    return {'success': True}


def account_data(body):
    return SNAPSHOTS.get(body['account'], {'connected': False})


def send_command(body):
    snapshot = SNAPSHOTS.get(body['account'])
    if snapshot is None:
        raise ApiError(404, 'no trading account connected')
    command, trades = body['command'], snapshot['open_trades']
    if command in ('enable_ea', 'disable_ea'):
        snapshot['ea_active'] = command == 'enable_ea'
        return {'message': 'EA enabled' if snapshot['ea_active'] else 'EA disabled'}
    if command == 'close_trade':
        # A trade's ticket may come under "position", as the app also reads it.
        kept = [t for t in trades if t.get('ticket', t.get('position')) != body['ticket']]
        if len(kept) == len(trades):
            raise ApiError(404, 'unknown ticket ' + body['ticket'])
        snapshot['open_trades'] = kept
        return {'message': 'Trade #%s closed' % body['ticket']}
    if command == 'close_all':
        snapshot['open_trades'] = []
        return {'message': '%d trades closed' % len(trades)}
    raise ApiError(400, 'unknown command ' + command)


def downloads(body):
    order = list(dict.fromkeys(d.get('category', '') for d in DATA['downloads']))
    return {'downloads': sorted(DATA['downloads'], key=lambda d: order.index(d.get('category', '')))}


def public_perk(perk):
    shown = {k: v for k, v in perk.items() if k != 'entrants'}
    return dict(shown, current_entries=len(perk['entrants']))


def perks(body):
    return {'perks': [public_perk(p) for p in DATA['perks']]}


def enter_perk(body):
    perk = next((p for p in DATA['perks'] if p['id'] == body['perk_id']), None)
    if perk is None:
        raise ApiError(404, 'perk not found')
    if perk['status'] != 'active':
        raise ApiError(409, 'perk is not open for entries')
    if body['account'] in perk['entrants']:
        raise ApiError(409, 'already entered')
    if 0 < perk['max_entries'] <= len(perk['entrants']):
        raise ApiError(409, 'perk is full')
    perk['entrants'].append(body['account'])
    return {'success': True, 'current_entries': len(perk['entrants'])}


ENDPOINTS = {f.__name__: f for f in (verify, login, register, complete_profile, account_data,
                                      send_command, downloads, perks, enter_perk)}


class Handler(BaseHTTPRequestHandler):
    def do_POST(self):
        endpoint = ENDPOINTS.get(self.path.rstrip('/').rsplit('/', 1)[-1])
        try:
            if endpoint is None:
                raise ApiError(404, 'no such endpoint')
            body = json.loads(self.rfile.read(int(self.headers.get('Content-Length', 0))) or b'{}')
            status, answer = 200, endpoint(body)
        except ApiError as e:
            status, answer = e.status, {'error': str(e)}
        except (KeyError, ValueError) as e:
            status, answer = 400, {'error': 'bad request: %s' % e}
        payload = json.dumps(answer).encode()
        self.send_response(status)
        self.send_header('Content-Type', 'application/json')
        self.send_header('Content-Length', str(len(payload)))
        self.end_headers()
        self.wfile.write(payload)

    def log_message(self, *args):
        pass


if __name__ == '__main__':
    server = ThreadingHTTPServer(('127.0.0.1', int(sys.argv[1]) if len(sys.argv) > 1 else 0), Handler)
    print('port', server.server_address[1], flush=True)
    server.serve_forever()
