/*
 * Turns path markup text such as "M 0 0 L 10 5 Z" into a PathGeometry in two passes. parseGeometry
 * scans characters into a list of command and number tokens. buildGeometry then walks that list
 * through readNumber, readPoint and isNumber, adding segments to figures. _curIndex is shared: it
 * indexes the string while scanning and is reset to index the tokens while building. _lastPoint
 * carries the current point across commands so relative coordinates resolve.
 */
package com.lorvotor.mobile.controls;

class PathMarkupParser
{
	private List__1<PathMarkupToken> _tokens;
	private int _curIndex;
	private char _token;
	private String _path;
	/**
	 * Only parsing changes this field, so it persists across parseGeometry calls on one instance;
	 * a leading relative 'm' is offset from where the previous parse ended.
	 */
	private Point _lastPoint = new Point(0d, 0d);

	public Geometry parseGeometry(String path)
	{
		this._tokens = new List__1<PathMarkupToken>(new TypeInfo(PathMarkupToken.class));

		this._curIndex = 0;
		while (readToken(path))
		{
			switch (this._token)
			{
				case 'M':
				case 'm':
					// Upper-case letters sort before lower-case ones, so comparing with the
					// lower-case letter marks 'M' absolute and 'm' relative. Every command below
					// uses the same test.
					this._tokens.add(new PathMarkupToken(PathMarkupTokenType.MOVE, this._token < 'm'));
					break;
				case 'L':
				case 'l':
					this._tokens.add(new PathMarkupToken(PathMarkupTokenType.LINE, this._token < 'l'));
					break;
				case 'H':
				case 'h':
					this._tokens.add(new PathMarkupToken(PathMarkupTokenType.HORIZONTAL, this._token < 'h'));
					break;
				case 'V':
				case 'v':
					this._tokens.add(new PathMarkupToken(PathMarkupTokenType.VERTICAL, this._token < 'v'));
					break;
				case 'C':
				case 'c':
					this._tokens.add(new PathMarkupToken(PathMarkupTokenType.CUBIC_BEZIER, this._token < 'c'));
					break;
				case 'Q':
				case 'q':
					this._tokens.add(new PathMarkupToken(PathMarkupTokenType.QUADRATIC_BEZIER, this._token < 'q'));
					break;
				case 'S':
				case 's':
					this._tokens.add(new PathMarkupToken(PathMarkupTokenType.SMOOTH_CUBIC_BEZIER, this._token < 's'));
					break;
				case 'T':
				case 't':
					this._tokens.add(new PathMarkupToken(PathMarkupTokenType.SMOOTH_QUADRATIC_BEZIER, this._token < 't'));
					break;
				case 'A':
				case 'a':
					this._tokens.add(new PathMarkupToken(PathMarkupTokenType.ARC, this._token < 'a'));
					break;
				case 'Z':
				case 'z':
					this._tokens.add(new PathMarkupToken(PathMarkupTokenType.CLOSE, this._token < 'z'));
					break;
			}

			// A character that is neither a command letter nor part of a number, such as a comma,
			// matches nothing and is skipped, so it acts as a separator.
			if (this.isDigit(this._token))
			{
				String n = "";
				// Steps back so the scan re-reads the character readToken just consumed as the
				// number's first character.
				this._curIndex--;

				// These flags record which part of the number is being scanned. Once an exponent
				// has been read, only digits are taken, and a sign right after the 'e'.
				boolean readExp = false;
				boolean readDot = false;
				boolean success = true;
				while (true)
				{
					// running out of input before a digit completes the number discards it
					if (this._curIndex >= path.length())
					{
						success = false;
						break;
					}

					char c = path.charAt(this._curIndex);

					if (!readExp)
					{
						if (!readDot)
						{
							if (c == '.')
							{
								n += c;
								this._curIndex++;
								readDot = true;
								continue;
							}
							else if (c == 'e' || c == 'E')
							{
								n += c;
								this._curIndex++;
								readExp = true;
								continue;
							}

							// A sign is taken only as the first character, so "1-2" stops at '-'
							// and the next scan starts at "-2", giving 1 and -2. A lone "-" before
							// a space reaches Double.parseDouble, which throws
							// NumberFormatException.
							if (!this.isDigit(c) || ((c == '-' || c == '+') && n.length() > 0))
							{
								break;
							}

							n += c;
							this._curIndex++;
							if (this._curIndex >= path.length())
							{
								break;
							}
						}
						else
						{
							if (c == 'e' || c == 'E')
							{
								n += c;
								this._curIndex++;
								readExp = true;
								continue;
							}

							// After a dot, a second dot or a sign ends the number: "1.5.5" yields
							// 1.5 and .5.
							if (!this.isDigit(c) || c == '.' || c == '-' || c == '+')
							{
								break;
							}

							n += c;
							this._curIndex++;
							if (this._curIndex >= path.length())
							{
								break;
							}
						}
					}
					else
					{
						if (!this.isDigit(c) || c == '.' || ((c == '-' || c == '+') && !n.endsWith("e") && !n.endsWith("E")))
						{
							break;
						}

						n += c;
						this._curIndex++;
						if (this._curIndex >= path.length())
						{
							break;
						}
					}
				}

				if (success)
				{
					PathMarkupToken token = new PathMarkupToken(PathMarkupTokenType.NUMBER, false);
					token.setValue(Double.parseDouble(n));
					this._tokens.add(token);
				}
			}
		}

		return this.buildGeometry();
	}

	private Geometry buildGeometry()
	{
		this._curIndex = 0;
		PathGeometry geometry = new PathGeometry();
		PathMarkupTokenType lastSegment = PathMarkupTokenType.NONE;
		boolean isFirstToken = true;
		PathFigure currentFigure = null;
		Point lastControlPoint = null;
		Point figureStart = null;

		while (this._curIndex < this._tokens.getCount())
		{
			PathMarkupToken token = this._tokens.inner[this._curIndex++];
			// Markup must begin with a move; otherwise the whole parse returns null rather than a
			// partial geometry.
			if (isFirstToken && token.getType() != PathMarkupTokenType.MOVE)
			{
				return null;
			}

			switch (token.getType())
			{
				case MOVE:
					currentFigure = new PathFigure();
					geometry.getFigures().add(currentFigure);
					this._lastPoint = this.readPoint(token.getIsAbsolute());
					currentFigure.setStartPoint(this._lastPoint);
					figureStart = this._lastPoint;
					// Extra coordinate pairs become line segments, each relative pair offset from
					// the point before it: from the origin, "m 1 1 2 2" starts at (1,1) and draws
					// a line to (3,3).
					while (this.isNumber())
					{
						this._lastPoint = this.readPoint(token.getIsAbsolute());
						currentFigure.getSegments().add(new LineSegment(this._lastPoint));
					}
					lastSegment = PathMarkupTokenType.MOVE;
					break;

				case LINE:
				case HORIZONTAL:
				case VERTICAL:
					if (currentFigure == null)
					{
						return null;
					}

					// Repeats while numbers follow, so "L 1 1 2 2" adds two lines. H and V replace
					// one coordinate and keep the other; all three record LINE.
					do
					{
						switch (token.getType())
						{
							case LINE:
								this._lastPoint = this.readPoint(token.getIsAbsolute());
								break;
							case HORIZONTAL:
								this._lastPoint = new Point(token.getIsAbsolute() ? this.readNumber() : this._lastPoint.getX() + this.readNumber(), this._lastPoint.getY());
								break;
							case VERTICAL:
								this._lastPoint = new Point(this._lastPoint.getX(), token.getIsAbsolute() ? this.readNumber() : this._lastPoint.getY() + this.readNumber());
								break;
						}
						currentFigure.getSegments().add(new LineSegment(this._lastPoint));
					}
					while (this.isNumber());

					lastSegment = PathMarkupTokenType.LINE;
					break;

				case CUBIC_BEZIER:
				case SMOOTH_CUBIC_BEZIER:
					if (currentFigure == null)
					{
						return null;
					}

					do
					{
						Point c1 = null;
						// A smooth curve's first control point mirrors the previous curve's second
						// control point through the current point: current (10,10) and control
						// (6,4) give (14,16). After any other segment it is the current point
						// itself.
						if (token.getType() == PathMarkupTokenType.SMOOTH_CUBIC_BEZIER)
						{
							if (lastSegment == PathMarkupTokenType.CUBIC_BEZIER)
							{
								c1 = new Point((this._lastPoint.getX() * 2) - lastControlPoint.getX(), (this._lastPoint.getY() * 2) - lastControlPoint.getY());
							}
							else
							{
								c1 = this._lastPoint;
							}
						}
						else
						{
							c1 = this.readPoint(token.getIsAbsolute());
						}

						// Both points are read before _lastPoint moves, so in relative form each
						// is offset from the segment's start.
						Point c2 = this.readPoint(token.getIsAbsolute());
						Point c3 = this.readPoint(token.getIsAbsolute());
						currentFigure.getSegments().add(new BezierSegment(c1, c2, c3));
						this._lastPoint = c3;
						lastControlPoint = c2;
						// Recording CUBIC_BEZIER even for smooth curves lets chained smooth curves
						// and repeated number groups keep mirroring.
						lastSegment = PathMarkupTokenType.CUBIC_BEZIER;
					}
					while (this.isNumber());
					break;

				case ARC:
					if (currentFigure == null)
					{
						return null;
					}

					do
					{
						// The order is radius x, radius y, rotation, large-arc flag, sweep flag,
						// then the end point; only the end point can be relative.
						double rx = this.readNumber();
						double ry = this.readNumber();
						double rot = this.readNumber();
						double laf = this.readNumber();
						double sf = this.readNumber();

						this._lastPoint = this.readPoint(token.getIsAbsolute());

						ArcSegment arc = new ArcSegment();
						arc.setPoint(this._lastPoint);
						arc.setSize(new Size(rx, ry));
						arc.setRotationAngle(rot);
						// Flags match only the exact value 1, so 0 or any other number means a
						// small arc and a counterclockwise sweep.
						arc.setIsLargeArc(laf == 1.0d);
						arc.setSweepDirection(sf == 1.0d ? SweepDirection.CLOCKWISE : SweepDirection.COUNTERCLOCKWISE);
						currentFigure.getSegments().add(arc);
					}
					while (this.isNumber());

					lastSegment = PathMarkupTokenType.ARC;
					break;

				case CLOSE:
					if (currentFigure == null)
					{
						return null;
					}
					// Closing marks the figure and moves the current point back to the figure's
					// start, so later relative commands start from there.
					currentFigure.setIsClosed(true);
					this._lastPoint = figureStart;
					break;
			}

			isFirstToken = false;
		}

		return geometry;
	}

	private Point readPoint(boolean absolute)
	{
		double x = this.readNumber();
		double y = this.readNumber();

		if (!absolute)
		{
			x += this._lastPoint.getX();
			y += this._lastPoint.getY();
		}
		return new Point(x, y);
	}

	private double readNumber()
	{
		// Consumes one token and throws UnsupportedOperationException when a command letter sits
		// where a coordinate was expected.
		PathMarkupToken token = this._tokens.inner[this._curIndex++];
		if (token.getType() != PathMarkupTokenType.NUMBER)
		{
			throw new UnsupportedOperationException();
		}
		return token.getValue();
	}

	private boolean isNumber()
	{
		// Peeks without consuming and is false past the last token, which ends the repeat loops in
		// buildGeometry.
		if (this._curIndex >= this._tokens.getCount())
		{
			return false;
		}

		return this._tokens.inner[this._curIndex].getType() == PathMarkupTokenType.NUMBER;
	}

	private boolean readToken(String path)
	{
		while (this._curIndex < path.length() && this.isWhitespace(path.charAt(this._curIndex)))
		{
			this._curIndex++;
		}

		if (this._curIndex < path.length())
		{
			this._token = path.charAt(this._curIndex);
			this._curIndex++;
			return true;
		}

		return false;
	}

	private boolean isDigit(char c)
	{
		return c == '.' || c == '-' || c == '+' || (c >= '0' && c <= '9');
	}

	private boolean isWhitespace(char c)
	{
		return c == '\r' || c == '\n' || c == ' ' || c == '\t';
	}
}
