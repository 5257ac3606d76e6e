#!/usr/bin/env python3
"""Takes off build/not-yet-built.txt every listed file that now compiles.

    python3 build/shrink-list.py [--dir DIR] [--dry-run] [PATH_PREFIX ...]

Tries the listed files under the given prefixes (all listed files when none is given): builds with
them in, puts back each that fails, and repeats until the rest compiles, then takes them off the list.
Errors in files that are not being tried (new code, files already built) are printed; while Kotlin
has such errors javac does not run, so the Java files tried then stay on the list.
DIR is the build directory (default target-shrink), so that builds can run side by side.
"""
import argparse, fcntl, os, re, subprocess, sys, tempfile

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
LIST = os.path.join(ROOT, 'build', 'not-yet-built.txt')
KT = re.compile(r'^\[ERROR\]\s+(/\S+?\.kt)(?:: \(|:\[)(\d+), ?(\d+)[)\]]\s+(.*)$')
JAVA = re.compile(r'^\[ERROR\]\s+(/\S+?\.java):\[(\d+),(\d+)\]\s+(.*)$')


def read_list():
    with open(LIST) as f:
        return [l.strip() for l in f if l.strip()]


def source_path(path, build_dir):
    built = os.path.join(build_dir, 'src-built') + '/'
    if path.startswith(built):
        return 'src/main/java/' + path[len(built):]
    return os.path.relpath(path, ROOT)


def compile_errors(excluded, build_dir):
    """Returns ({file: [errors]}, whether javac ran)."""
    with tempfile.NamedTemporaryFile('w', suffix='.txt', delete=False) as f:
        f.write('\n'.join(sorted(excluded)) + '\n')
    cmd = ['mvn', '-q', '-B', '-o', 'compile', f'-DbuildDir={build_dir}', f'-DnotBuilt={f.name}']
    out = subprocess.run(cmd, cwd=ROOT, capture_output=True, text=True).stdout
    os.unlink(f.name)
    errors, kotlin_failed = {}, False
    for line in out.splitlines():
        m = KT.match(line)
        kotlin_failed |= bool(m)
        m = m or JAVA.match(line)
        if m:
            errors.setdefault(source_path(m.group(1), build_dir), []).append(f'{m.group(2)}: {m.group(4)}')
    if not errors and '[ERROR]' in out:
        print(out[-5000:])
        sys.exit('the build failed without a file error')
    return errors, not kotlin_failed


def main():
    ap = argparse.ArgumentParser()
    ap.add_argument('--dir', default=os.path.join(ROOT, 'target-shrink'))
    ap.add_argument('--dry-run', action='store_true')
    ap.add_argument('prefixes', nargs='*')
    args = ap.parse_args()
    listed = read_list()
    trying = {p for p in listed if not args.prefixes or any(p.startswith(x) for x in args.prefixes)}
    rounds = 0
    while True:
        rounds += 1
        errors, javac_ran = compile_errors(set(listed) - trying, os.path.abspath(args.dir))
        failed = trying & errors.keys()
        outside = {k: v for k, v in errors.items() if k not in trying}
        print(f'round {rounds}: {len(trying)} tried, {len(failed)} failed, {len(outside)} other files with errors',
              flush=True)
        if failed:
            trying -= failed
            continue
        if outside:
            for path, errs in sorted(outside.items()):
                print(path)
                for e in errs[:20]:
                    print('   ', e)
            print('errors outside the files tried: these are not for this list to mend')
        if not javac_ran:
            unchecked = {p for p in trying if p.endswith('.java')}
            if unchecked:
                print(f'{len(unchecked)} Java files stay on the list: javac did not run')
                trying -= unchecked
                continue
        break
    if args.dry_run:
        print('\n'.join(sorted(trying)))
        return
    with open(LIST + '.lock', 'w') as lock:
        fcntl.flock(lock, fcntl.LOCK_EX)
        current = read_list()
        with open(LIST, 'w') as f:
            f.write(''.join(p + '\n' for p in current if p not in trying))
    print(f'{len(trying)} files left the list; {len(current) - len(trying)} stay on it')


if __name__ == '__main__':
    main()
