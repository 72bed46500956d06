#ifdef GL_ES
precision mediump float;
#endif

#ifdef VERTEX
attribute vec3 a_position;
uniform mat4 u_projection;
uniform mat4 u_model;

void main() {
    gl_Position = u_projection * u_model * vec4(a_position, 1.0);
}
#endif

#ifdef FRAGMENT
uniform vec4 u_color;
uniform float u_time;
uniform vec2 u_resolution;

float rand(vec2 co) {
    return fract(sin(dot(co, vec2(12.9898, 78.233))) * 43758.5453);
}

void main() {
    float grain = max(floor(u_resolution.y / 480.0), 1.0);
    vec2 cell = floor(gl_FragCoord.xy / grain);
    float frame = floor(u_time * 24.0);
    float noise = rand(cell * 0.01 + vec2(frame * 0.37, frame * 0.71));
    gl_FragColor = vec4(vec3(noise) * u_color.rgb, u_color.a);
}
#endif
